package mh.awesome.permission;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function1;

// Answers a refuse click with the code the default builder (kind 0) or the dialog manager gives.
public final class ButtonClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Function1 callback;

    /**
     * Kind comes first here, the reverse of ConfirmClickListener's argument order.
     */
    public ButtonClickListener(int kind, Function1 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int kind = this.kind;
        Function1 callback = this.callback;
        switch(kind) {
            case 0:
                callback.invoke(0);
                return;
            default:
                callback.invoke(DialogManager.DENIED);
                return;
        }
    }
}
