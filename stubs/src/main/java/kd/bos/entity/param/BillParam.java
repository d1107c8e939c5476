// Stand-in for the host platform.
package kd.bos.entity.param;

public class BillParam {
    private final MobileListF7Config mobileListF7Config;

    public BillParam(MobileListF7Config mobileListF7Config) {
        this.mobileListF7Config = mobileListF7Config;
    }

    public MobileListF7Config getMobileListF7Config() {
        return mobileListF7Config;
    }
}
