/*
 * Shows saved login histories as a list of account names, reusing row views through a holder kept
 * on each view's tag. When delete mode is on, a click on a row's delete area removes that entry
 * from the caller's list, refreshes the list, then deletes the matching stored record by its
 * history id.
 */
package com.daldara.game.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldara.game.sdk.R;
import com.daldara.game.sdk.data.LoginHistoryService;
import com.daldara.game.sdk.data.bean.LoginHistory;

import java.util.List;

public class SelectHistoriesListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so the delete handler's removals also change the caller's list; a null
     * list counts as empty in getCount.
     */
    private List<LoginHistory> contentList;
    /**
     * Fixed for the adapter's life, so the delete area's visibility only needs setting when a row
     * is first inflated.
     */
    private boolean isRemove;

    public SelectHistoriesListAdapter(Context context, List<LoginHistory> contentList, boolean isRemove) {
        this.context = context;
        this.contentList = contentList;
        this.isRemove = isRemove;
    }

    @Override
    public int getCount() {
        if (null == contentList) {
            return 0;
        }
        return contentList.size();
    }

    @Override
    public Object getItem(int position) {
        return contentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LoginHistory content = contentList.get(position);
        ViewHolder holder = null;
        // With nothing to recycle, a row is inflated and its two child views are looked up once
        // and kept in a holder on the tag; a recycled view reuses that holder.
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.br_select_account_item, null);
            holder = new ViewHolder();
            holder.txtName = convertView.findViewById(R.id.br_itemAccountName);
            holder.layDelete = convertView.findViewById(R.id.br_itemAccountDelete);
            if (isRemove) {
                /**
                 *  显示删除布局
                 */
                holder.layDelete.setVisibility(View.VISIBLE);
            } else {
                holder.layDelete.setVisibility(View.GONE);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txtName.setText(content.getAccount());
        // Set again on every bind because a recycled row may now show a different entry.
        holder.layDelete.setOnClickListener(new DeleteClick(content, position));
        return convertView;
    }

    static class ViewHolder {
        TextView txtName;
        LinearLayout layDelete;
    }

    private class DeleteClick implements View.OnClickListener {
        private int position;
        private LoginHistory loginHistory;

        public DeleteClick(LoginHistory loginHistory, int position) {
            this.position = position;
            this.loginHistory = loginHistory;
        }

        @Override
        public void onClick(View v) {
            // The list shrinks before notifyDataSetChanged so the refresh sees the new size; the
            // stored record is then deleted by id, not by position.
            contentList.remove(position);
            notifyDataSetChanged();
            /**
             *  删除数据库中的数据
             */
            new LoginHistoryService(context).delete(loginHistory.getHistoryId());
        }
    }
}
