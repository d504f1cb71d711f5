// Stand-in for the tip-dialog library's EasyDialog: a full-screen Dialog showing a layout next to an anchor view.
package com.michael.easydialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class EasyDialog {

    public static final int GRAVITY_TOP = 0;
    public static final int GRAVITY_BOTTOM = 1;

    public interface OnEasyDialogDismissed {
        void onDismissed();
    }

    public interface OnEasyDialogShow {
        void onShow();
    }

    private final Context context;
    private final Dialog dialog;
    private final FrameLayout root;
    private final FrameLayout content;
    private View anchor;
    private int gravity = GRAVITY_BOTTOM;
    private boolean touchOutsideDismiss = true;
    private boolean matchParent;
    private int marginLeft, marginRight;
    private OnEasyDialogShow onShow;

    public EasyDialog(Context context) {
        this.context = context;
        content = new FrameLayout(context);
        content.setClickable(true);
        root = new FrameLayout(context) {
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                super.onLayout(changed, l, t, r, b);
                place();
            }
        };
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && touchOutsideDismiss) {
                    dismiss();
                }
                return true;
            }
        });
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public EasyDialog setLayoutResourceId(int layoutResourceId) {
        return setLayout(LayoutInflater.from(context).inflate(layoutResourceId, content, false));
    }

    public EasyDialog setLayout(View layout) {
        content.removeAllViews();
        content.addView(layout);
        return this;
    }

    /** GRAVITY_BOTTOM (1) puts the dialog below the anchor, GRAVITY_TOP above it. */
    public EasyDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public EasyDialog setBackgroundColor(int color) {
        content.setBackgroundColor(color);
        return this;
    }

    public EasyDialog setLocationByAttachedView(View view) {
        anchor = view;
        return this;
    }

    public EasyDialog setTouchOutsideDismiss(boolean dismiss) {
        touchOutsideDismiss = dismiss;
        return this;
    }

    /** true stretches the dialog across the screen less the margins; false wraps its layout. */
    public EasyDialog setMatchParent(boolean matchParent) {
        this.matchParent = matchParent;
        return this;
    }

    public EasyDialog setMarginLeftAndRight(int left, int right) {
        marginLeft = left;
        marginRight = right;
        return this;
    }

    /** The color laid over the screen around the dialog. */
    public EasyDialog setOutsideColor(int color) {
        root.setBackgroundColor(color);
        return this;
    }

    public EasyDialog setOnEasyDialogDismissed(final OnEasyDialogDismissed listener) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onDismissed();
            }
        });
        return this;
    }

    public EasyDialog setOnEasyDialogShow(OnEasyDialogShow listener) {
        onShow = listener;
        return this;
    }

    public EasyDialog show() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                matchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = marginLeft;
        params.rightMargin = marginRight;
        if (content.getParent() == null) {
            root.addView(content, params);
        } else {
            content.setLayoutParams(params);
        }
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (onShow != null) {
            onShow.onShow();
        }
        return this;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Centres the layout on the anchor, kept within the margins, just below or above it. */
    private void place() {
        // Only the layout is placed, with no triangle drawn toward the anchor, unlike the
        // library's EasyDialog, which shows a pointer arrow between the dialog and its attached
        // view.
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        int x = marginLeft;
        int y = 0;
        if (anchor != null) {
            int[] rootAt = new int[2];
            int[] anchorAt = new int[2];
            root.getLocationOnScreen(rootAt);
            anchor.getLocationOnScreen(anchorAt);
            x = anchorAt[0] - rootAt[0] + (anchor.getWidth() - width) / 2;
            x = Math.max(marginLeft, Math.min(x, root.getWidth() - marginRight - width));
            y = anchorAt[1] - rootAt[1] + (gravity == GRAVITY_BOTTOM ? anchor.getHeight() : -height);
        }
        content.layout(x, y, x + width, y + height);
    }
}
