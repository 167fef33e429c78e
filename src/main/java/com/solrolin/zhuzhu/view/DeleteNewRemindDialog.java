/*
 * Shows a confirmation dialog on the demand-cancel layout and reports only a confirm back to its
 * caller. The caller registers a DelNew implementation with setDelNew. initView links the two
 * buttons and fits the dialog box. A tap on OK calls colseDemand and then dismisses, while cancel
 * dismisses with no callback. Text colors follow the global account's sex value.
 */
package com.solrolin.zhuzhu.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrolin.framework.BaseActivity;
import com.solrolin.framework.BaseDialogFragment;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.ui.MainActivity;

public class DeleteNewRemindDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView sure;
    private TextView cance;
    /**
     * Holds the confirm callback; it is null until setDelNew runs, and onClick needs it set.
     */
    private DelNew DelNew;
    private Context context;

    private MainActivity activity;

    public DelNew getDelNew() {
        return DelNew;
    }

    public void setDelNew(DelNew delNew) {
        DelNew = delNew;
    }

    public DeleteNewRemindDialog() {
    }

    /**
     * The theme argument is not stored; the context is cast to MainActivity, which needs that
     * exact activity type.
     */
    public DeleteNewRemindDialog(BaseActivity context, int theme) {
        activity = (MainActivity) context;
    }

    public DeleteNewRemindDialog(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.remind_ok:
                // Called before dismiss, so the caller's work runs while the dialog is still
                // attached.
                DelNew.colseDemand();
                dismiss();
                break;
            case R.id.remind_cance:
                dismiss();
                break;

        }
    }

    /**
     * Implemented by the caller to act on confirmation; cancel never calls it.
     */
    public interface DelNew {
        public void colseDemand();
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.dialog_demand_cance_remind;
    }

    @Override
    protected void initView() {
        sure = (TextView) view.findViewById(R.id.remind_ok);
        cance = (TextView) view.findViewById(R.id.remind_cance);
        sure.setOnClickListener(this);
        cance.setOnClickListener(this);
        // A 1440-pixel-wide screen gives 1440/4*3 = 1080 pixels; the height wraps its content.
        int nPx = getResources().getDisplayMetrics().widthPixels;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                nPx / 4 * 3, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.ll).setLayoutParams(lp);
        // Reads the static Constants.account, which must be non-null when the dialog's view is
        // built.
        if (Constants.account.getSex() == 1) {
            sure.setTextColor(baseactivity.getResources().getColor(
                    R.color.control_text_blue));
            cance.setTextColor(baseactivity.getResources().getColor(
                    R.color.control_text_blue));
        } else {
            sure.setTextColor(baseactivity.getResources().getColor(
                    R.color.pink));
            cance.setTextColor(baseactivity.getResources().getColor(
                    R.color.pink));
        }
    }
}
