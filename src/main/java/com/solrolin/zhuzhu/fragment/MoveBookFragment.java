/*
 * Lets the user send the NoteBook passed as "book" either to an entry of the "books" list or to a
 * newly named notebook typed into the text field. onShow rebuilds the list with a placeholder
 * entry at the top and resets both the typed name and the selection. A row click sets choose_book,
 * while typing only clears the highlight. The confirm button packs the parameters and sends
 * request 115, and getResult shows the server's message and closes the screen.
 */
package com.solrolin.zhuzhu.fragment;

import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.adapter.NowNoteBookAdapter;
import com.solrolin.zhuzhu.entity.NoteBook;
import com.solrolin.zhuzhu.entity.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MoveBookFragment extends ZhuzhuBaseFragment {

    private EditText new_book_name_et;
    private ListView now_book_lv;

    private NoteBook choose_book, book;

    private NowNoteBookAdapter adapter;
    private List<NoteBook> list = new ArrayList<NoteBook>();

    @Override
    protected void initView() {
        setLeftCustomView(getResources().getString(R.string.button_cancel), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                baseactivity.back();
            }

        });

        setRightCustomView(getResources().getString(R.string.confirm), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A non-empty typed name takes precedence over any picked row, so the parameters
                // are [book id, book name, chosen id] for an existing target or [book id, typed
                // name, 0] for a new one; this local list is separate from the field that backs
                // the ListView.
                String st = new_book_name_et.getText().toString();
                List<Object> list = new ArrayList<Object>();
                list.add(book.getId());//要移动的ID
                if (TextUtils.isEmpty(st)) {//没有新建
                    if (choose_book == null) {
                        baseactivity.showToast("请选择移动目标");
                        return;
                    } else {
                        list.add(book.getName());
                        list.add(choose_book.getId());//新notebookId
                    }
                } else {
                    list.add(st);
                    list.add(0);
                }

                // setPost and setHaveHeader are set on the shared activity each time, just before
                // getData issues request 115, whose reply arrives in getResult.
                baseactivity.setPost(true);
                baseactivity.setHaveHeader(true);
                getData(115, list, true);
            }
        });

        new_book_name_et = (EditText) getView(R.id.new_book_name_et);
        now_book_lv = (ListView) getView(R.id.now_book_lv);

        adapter = new NowNoteBookAdapter(list, baseactivity);
        // The adapter starts with -1, the same value used below to clear the choice, so no row is
        // chosen until one is clicked.
        adapter.setChooseIndex(-1);
        now_book_lv.setAdapter(adapter);
        now_book_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // choose_book is taken from the same list the adapter shows, so position maps
                // straight to the entry; position 0 is the placeholder with id 0.
                choose_book = list.get(position);
                adapter.setChooseIndex(position);
                adapter.notifyDataSetChanged();
            }
        });

        new_book_name_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing a name only clears the highlighted row; choose_book keeps its value, but
                // confirm ignores it while the field is non-empty.
                if (!TextUtils.isEmpty(s.toString())) {//新建时
                    adapter.setChooseIndex(-1);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.Move_To);
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_move_book;
    }

    public void onShow() {
        super.onShow();
        // book must be in the bundle, since confirm reads its id and name; a missing "books" list
        // just yields a list holding only the placeholder.
        book = (NoteBook) getBundle().getSerializable("book");
        List<NoteBook> nbs = (List<NoteBook>) getBundle().getSerializable("books");
        if (nbs == null) {
            nbs = new ArrayList<NoteBook>();
        }
        choose_book = null;
        list.clear();
        list.addAll(nbs);

        // Reverse, append and reverse put the placeholder first: [A, B] becomes [B, A], then [B,
        // A, 无], then [无, A, B].
        Collections.reverse(list);
        NoteBook notebook = new NoteBook();
        notebook.setName("无");
        notebook.setId(0);
        list.add(notebook);
        Collections.reverse(list);

        // Clearing the text and the choice on every show stops a previous move's input from
        // carrying over.
        new_book_name_et.setText("");
        adapter.setChooseIndex(-1);
        adapter.notifyDataSetChanged();
    }

    public void getResult(Message msg) {
        super.getResult(msg);

        switch (msg.what) {
            case 115:
                // The reply to request 115 carries a string result, which is shown as a toast
                // before returning to the previous screen.
                Result<String> res = (Result<String>) msg.obj;
                String st = res.getResult();
                baseactivity.showToast(st);
                baseactivity.back();
                break;

        }
    }
}
