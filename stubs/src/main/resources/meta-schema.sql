-- Stand-in for the host platform: the meta tables that the source-layout query reads.
CREATE TABLE IF NOT EXISTS t_meta_entitydesign (fid VARCHAR(100) PRIMARY KEY, fnumber VARCHAR(100));
CREATE TABLE IF NOT EXISTS t_meta_formdesign (fid VARCHAR(100) PRIMARY KEY, fnumber VARCHAR(100), fentityid VARCHAR(100),
    ftype VARCHAR(10), fmodeltype VARCHAR(50));
CREATE TABLE IF NOT EXISTS t_meta_formdesign_l (fid VARCHAR(100), flocaleid VARCHAR(20), fname VARCHAR(200));
