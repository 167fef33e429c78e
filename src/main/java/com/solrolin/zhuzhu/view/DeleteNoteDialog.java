/*
 * Confirms deletion of a note by reusing the draft-cancel layout and replacing its prompt text
 * with a note-specific question. The caller registers a DelDelete callback with setDelNew. onClick
 * runs that callback and dismisses on OK, or only dismisses on cancel. initView colors the two
 * buttons blue or pink from the account's sex value, links the clicks, sets content_tv, and sets
 * the container to three quarters of the screen width.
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

public class DeleteNoteDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView sure;
    private TextView cance;
    /**
     * The confirm callback; a null value here makes the OK tap throw.
     */
    private DelDelete DelNew;
    private Context context;

    private MainActivity activity;
    private TextView content_tv;

    public DelDelete getDelNew() {
        return DelNew;
    }

    public void setDelNew(DelDelete delNew) {
        DelNew = delNew;
    }

    public DeleteNoteDialog() {
    }

    public DeleteNoteDialog(BaseActivity context, int theme) {
        // Needs a MainActivity; any other BaseActivity subclass fails the cast.
        activity = (MainActivity) context;
    }

    public DeleteNoteDialog(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.remind_ok:
                // Deletion is left to the callback, and the dialog closes only after it returns.
                DelNew.colseDelete();
                dismiss();
                break;
            case R.id.remind_cance:
                dismiss();
                break;

        }
    }

    public interface DelDelete {
        public void colseDelete();
    }

    @Override
    protected int getViewLayoutId() {
        // Shares its layout with DeleteDraftDialog; only content_tv's text, set in initView, tells
        // the two apart.
        return R.layout.dialog_draft_cance_remind;
    }

    @Override
    protected void initView() {
        sure = (TextView) view.findViewById(R.id.remind_ok);
        cance = (TextView) view.findViewById(R.id.remind_cance);
        // Constants.account must be non-null; a sex value of 1 chooses control_text_blue and
        // anything else chooses pink.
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
        sure.setOnClickListener(this);
        cance.setOnClickListener(this);

        // Overrides the layout's default prompt so the shared layout reads as a note deletion; the
        // layout must contain content_tv.
        content_tv = (TextView) view.findViewById(R.id.content_tv);
        content_tv.setText("确定删除该笔记?");

        // Integer math: 1080/4 = 270, and 270*3 = 810 pixels wide.
        int nPx = getResources().getDisplayMetrics().widthPixels;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                nPx / 4 * 3, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.ll).setLayoutParams(lp);
        // The colors match the ones chosen at the start of initView.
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
