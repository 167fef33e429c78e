/*
 * Shows notebooks in an expandable list: each top-level notebook is a group and its child
 * notebooks are its children, each labelled with a name and a non-zero item count. Tapping a name
 * returns the notebook to the previous screen when type is 1, or opens its note list otherwise. A
 * long press, outside type 1, opens a menu whose move action opens MoveBookFragment and whose
 * rename and delete actions call into the MyNoteBooksFragment the activity reports as its old
 * fragment, passing group and child positions so it can find the notebook. The group image toggles
 * expansion on the supplied ExpandableListView.
 */
package com.solrolin.zhuzhu.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.framework.BaseActivity;
import com.solrolin.zhuzhu.R;
import com.solrolin.zhuzhu.entity.NoteBook;
import com.solrolin.zhuzhu.fragment.MoveBookFragment;
import com.solrolin.zhuzhu.fragment.MyNoteBookFragment;
import com.solrolin.zhuzhu.fragment.MyNoteBooksFragment;
import com.solrolin.zhuzhu.util.HttpUrl;
import com.solrolin.zhuzhu.view.AddNoteBookDialog;
import com.solrolin.zhuzhu.view.BookMoreDialog;
import com.solrolin.zhuzhu.view.ChooseBookMorePopupWindows;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 笔记本分组适配器（用于显示笔记本及其子笔记本）
 */
public class BookAdapter extends BaseExpandableListAdapter implements HttpUrl {
    private List<NoteBook> list;
    private BaseActivity baseActivity;
    private ExpandableListView listView;
    /**
     * Mode flag: 1 makes taps return the chosen notebook and disables the long-press menu; any
     * other value opens notebooks and allows editing.
     */
    private int type;

    public BookAdapter(List<NoteBook> list, Context context, ExpandableListView listView, int type) {
        this.list = list;
        this.listView = listView;
        this.type = type;
        // The context must be a BaseActivity, since add, back and getOldFragment are called on it;
        // any other context throws ClassCastException here.
        baseActivity = (BaseActivity) context;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getChildNote().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * 子项里的删除接口
     */

    public interface DeleteComment {
        void delete(int groupPositon, int childPositon);

    }

    /**
     * Stored and returned through setDc and getDc; no method in this adapter calls it.
     */
    private DeleteComment dc;

    public DeleteComment getDc() {
        return dc;
    }

    public void setDc(DeleteComment dc) {
        this.dc = dc;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // A fresh child layout is inflated on every call instead of reusing convertView, so
        // nothing from earlier rows carries over.
        View itemView = LayoutInflater.from(baseActivity).inflate(R.layout.item_note_book, null);
        // 文件夹名
        TextView book_name_tv = (TextView) itemView.findViewById(R.id.book_name_tv);
        TextView num_tv = (TextView) itemView.findViewById(R.id.num_tv);
        List<NoteBook> ChildComments = list.get(groupPosition).getChildNote();
        // Guards against a position past the end of the child list; in that case the blank layout
        // is returned with no text or listeners.
        if (ChildComments.size() > childPosition) {
            final NoteBook book = ChildComments.get(childPosition);
            if (book != null) {
                book_name_tv.setText(book.getName());
                int num = book.getDatacount();
                // A count of zero shows an empty label instead of "0"; a count of 5 shows "5".
                if (num != 0) {
                    num_tv.setText(num + "");
                } else {
                    num_tv.setText("");
                }

            }
            itemView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(final View view) {
                    // In type 1 the long press does nothing, but it still returns true, so the
                    // press is consumed and no click follows it.
                    if (type != 1) {

                        BookMoreDialog bmd = new BookMoreDialog(baseActivity, 1);
                        bmd.setCif(new BookMoreDialog.chooseInterface() {

                            @Override
                            public void chooseMore() {
                                new ChooseBookMorePopupWindows(baseActivity, view, book,
                                        new ChooseBookMorePopupWindows.MoreInterface() {
                                    @Override
                                    public void shift() {
                                        // 跳转
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("book", book);
                                        // The whole group list goes with the chosen book; the cast
                                        // requires the list's runtime class to implement
                                        // Serializable.
                                        bundle.putSerializable("books", (Serializable) list);
                                        baseActivity.add(MoveBookFragment.class, bundle);
                                    }

                                    @Override
                                    public void ren() {
                                        AddNoteBookDialog dialog = new AddNoteBookDialog(baseActivity);
                                        // The new name goes back with true and this child's
                                        // position; the group menu passes false and -1, so the
                                        // fragment can tell a child rename from a group rename.
                                        dialog.setCi(new AddNoteBookDialog.CreationInterface() {
                                            @Override
                                            public void creation(String name) {
                                                ((MyNoteBooksFragment) (baseActivity.getOldFragment())).creation(name,
                                                        groupPosition, book, true, childPosition);
                                            }
                                        });
                                        dialog.show(baseActivity.getOldFragment().getFragmentManager(),
                                                "1");
                                    }
                                });

                            }

                            @Override
                            public void chooseDelete() {
                                ((MyNoteBooksFragment) (baseActivity.getOldFragment())).chooseDelete(
                                        groupPosition, book, childPosition);
                            }
                        });
                        // getOldFragment must return a MyNoteBooksFragment for the casts in these
                        // callbacks to succeed, and its fragment manager hosts both dialogs.
                        bmd.show(baseActivity.getOldFragment().getFragmentManager(), "1");
                    }

                    return true;
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Bundle bundle = new Bundle();
                    // Type 1 hands the book back through back with a type value of 9999; otherwise
                    // the note list fragment is added with isRefresh set to true.
                    if (type == 1) {
                        bundle.putInt("type", 9999);
                        bundle.putSerializable("book", book);

                        baseActivity.back(bundle);
                    } else {
                        bundle.putSerializable("noteBook", book);
                        bundle.putBoolean("isRefresh", true);

                        baseActivity.add(MyNoteBookFragment.class, bundle);
                    }

                }
            });

        }

        return itemView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null child list counts as zero children, so getChildView is never asked for children
        // of that group.
        return list.get(groupPosition).getChildNote() == null ? 0 : list.get(groupPosition).getChildNote().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int commentPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // Group rows are also inflated fresh on every call; the ViewHolder is stored in the tag
        // but never read back.
        View itemView = LayoutInflater.from(baseActivity).inflate(R.layout.item_note_book_group, null);
        ViewHolder holder = new ViewHolder();
        holder.book_name_tv = (TextView) itemView.findViewById(R.id.book_name_tv);
        holder.num_tv = (TextView) itemView.findViewById(R.id.num_tv);
        holder.mgroupimage = (ImageView) itemView.findViewById(R.id.mGroupimage);
        line = itemView.findViewById(R.id.line);
        itemView.setTag(holder);

        final NoteBook book = list.get(commentPosition);

        holder.book_name_tv.setText(book.getName());
        int num = book.getDatacount();
        if (num != 0) {
            holder.num_tv.setText(num + "");
        } else {
            holder.num_tv.setText("");
        }
        // The image follows the expansion state the list passes in: book_heard when expanded and
        // book_heard_right when collapsed; groups with a null or empty child list get neither
        // drawable.
        if (book.getChildNote() == null || book.getChildNote().size() == 0) {

            holder.mgroupimage.setImageResource(baseActivity.getResources().getColor(R.color.WHITE));
        } else if (isExpanded) {

            holder.mgroupimage.setImageResource(R.drawable.book_heard);
        } else {
            holder.mgroupimage.setImageResource(R.drawable.book_heard_right);

        }
        // Only groups at position 3 and later get the long-press menu; the first three groups (0,
        // 1 and 2) can be opened but not moved, renamed or deleted here.
        if (commentPosition > 2) {
            holder.book_name_tv.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(final View view) {
                    if (type != 1) {
                        BookMoreDialog bmd = new BookMoreDialog(baseActivity, 1);
                        bmd.setCif(new BookMoreDialog.chooseInterface() {

                            @Override
                            public void chooseMore() {
                                new ChooseBookMorePopupWindows(baseActivity, view, book,
                                        new ChooseBookMorePopupWindows.MoreInterface() {
                                    @Override
                                    public void shift() {

                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("book", book);
                                        bundle.putSerializable("books", (Serializable) list);

                                        baseActivity.add(MoveBookFragment.class, bundle);
                                    }

                                    @Override
                                    public void ren() {
                                        AddNoteBookDialog dialog = new AddNoteBookDialog(baseActivity);
                                        // Same rename flow as for a child, but with false and -1
                                        // in place of the child flag and position.
                                        dialog.setCi(new AddNoteBookDialog.CreationInterface() {
                                            @Override
                                            public void creation(String name) {
                                                ((MyNoteBooksFragment) (baseActivity.getOldFragment())).creation(name,
                                                        commentPosition, book, false, -1);
                                            }
                                        });
                                        dialog.show(baseActivity.getOldFragment().getFragmentManager(),
                                                "1");
                                    }
                                });

                            }

                            @Override
                            public void chooseDelete() {
                                ((MyNoteBooksFragment) (baseActivity.getOldFragment())).chooseDelete(
                                        commentPosition, book, -1);
                            }
                        });
                        bmd.show(baseActivity.getOldFragment().getFragmentManager(), "1");

                    }
                    return true;
                }
            });
        }
        // Expansion is toggled through the stored list view using the group position; the list
        // then calls getGroupView again with the new isExpanded value, which swaps the drawable
        // above.
        holder.mgroupimage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (listView.isGroupExpanded(commentPosition)) {
                    listView.collapseGroup(commentPosition);
                } else {
                    listView.expandGroup(commentPosition);
                }

            }
        });

        // 点击文件夹名字跳转笔记列表
        holder.book_name_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Same routing as a child tap, applied to the group's own notebook.
                Bundle bundle = new Bundle();
                if (type == 1) {
                    bundle.putInt("type", 9999);
                    bundle.putSerializable("book", book);

                    baseActivity.back(bundle);
                } else {
                    bundle.putSerializable("noteBook", book);
                    bundle.putBoolean("isRefresh", true);

                    baseActivity.add(MyNoteBookFragment.class, bundle);
                }

            }
        });
        return itemView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private View line;

    class ViewHolder {
        TextView book_name_tv, num_tv;
        public ImageView mgroupimage;
    }

}
