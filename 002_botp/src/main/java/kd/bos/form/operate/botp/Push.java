package kd.bos.form.operate.botp;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.DrawArgs;
import kd.bos.form.IFormView;

/**
 * Conversion helpers that the push and draw operations share.
 */
public class Push
{
  /**
   * Shows the user the conversion report of a conversion that made no target bill: the result's
   * message, or a general one when the result has none.
   */
  public static void showReport(IFormView view, DrawArgs args, ConvertOperationResult result)
  {
    String message = result.getMessage();
    if (StringUtils.isBlank(message)) {
      message = ResManager.loadKDString("没有生成目标单据。", "Push_0", "bos-botp-business");
    }
    view.showErrorNotification(message);
  }
}
