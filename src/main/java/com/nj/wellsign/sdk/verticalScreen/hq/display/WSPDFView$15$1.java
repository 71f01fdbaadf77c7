/*
 * Handles the outcome of an asynchronous document open for the enclosing view. A password-required
 * result opens a dialog instead of continuing; every other outcome, success or failure, reports to
 * openCallBack when one is set and then runs the same three steps: initMupdfDocument, passing
 * mPdfDocument to mHandWriteView, and getSignInfo.
 */
package com.nj.wellsign.sdk.verticalScreen.hq.display;

import android.graphics.Color;
import android.util.Log;

import com.nj.wellsign.sdk.core.R;
import com.nj.wellsign.sdk.core.view.MessageDialog;
import com.nj.wellsign.sdk.verticalScreen.hq.doc.model.DM_Document;
import com.nj.wellsign.sdk.verticalScreen.hq.manager.common.AppTaskResult;

class WSPDFView$15$1 extends AppTaskResult<DM_Document, Integer, Integer> {

    /**
     * Reaches the view through this$1.this$0 for its context, resources and document state.
     */
    final WSPDFView$15 this$1;

    WSPDFView$15$1(WSPDFView$15 outer) {
        super();
        this$1 = outer;
    }

    @Override
    public void onResult(boolean isOK, DM_Document document, Integer code, Integer subCode) {
        Log.i("错误码：", code + ",错误码2：" + subCode);
        if (!isOK) {
            // 65530: 文档需要输入密码
            if (65530 == code) {
                final MessageDialog messageDialog = new MessageDialog(this$1.this$0.mContext);
                int textColor = this$1.this$0.getResources().getColor(R.color.black);
                String title = "此文档受密码保护";
                String message = "请在下面输入密码";
                // Once inputPasswordTimes is above zero, the prompt is replaced by the
                // invalid-password text in a different color; the title stays the same.
                if (this$1.this$0.inputPasswordTimes > 0) {
                    textColor = Color.parseColor("#ff3b30");
                    message = "密码无效";
                }
                // The two listener objects built from this result handle the dialog's buttons.
                messageDialog.showDialog(title, this$1.this$0.getResources().getColor(R.color.black), message, textColor,
                        "取消", this$1.this$0.getResources().getColor(R.color.blue_ios)
                        , "确定", this$1.this$0.getResources().getColor(R.color.blue_ios)
                        , new WSPDFView$15$1$1(this)
                        , new WSPDFView$15$1$2(this)
                );
            } else {
                // Other failures report false with their code, then continue loading just as a
                // success does.
                if (this$1.this$0.openCallBack != null) this$1.this$0.openCallBack.result(false, code);
                this$1.this$0.initMupdfDocument();
                this$1.this$0.mHandWriteView.setMuPdfDocument(this$1.this$0.mPdfDocument);
                //加载签名信息
                this$1.this$0.getSignInfo();
            }
        } else {
            if (this$1.this$0.openCallBack != null) this$1.this$0.openCallBack.result(true, 0);
            this$1.this$0.initMupdfDocument();
            this$1.this$0.mHandWriteView.setMuPdfDocument(this$1.this$0.mPdfDocument);
            //加载签名信息
            this$1.this$0.getSignInfo();
        }
    }
}
