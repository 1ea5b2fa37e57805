/*
 * Binds BeanLogItem rows, each with a timestamp, text and delete button, into a RecyclerView. It
 * keeps the caller's list reference rather than a copy, so after changing that list the owner must
 * notify this adapter or install a new one; MainActivity installs a new one. A delete tap parses
 * the row's string id and passes it to the registered AbsOnItemClick, or does nothing if none is
 * set.
 */
package com.jalvario.mylog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class MainLogListAdapter extends RecyclerView.Adapter<MainLogListAdapter.MyVHolder> {

    private  List<BeanLogItem> data;
    private  Context context;
    private AbsOnItemClick absOnItemClick;

    public MainLogListAdapter(List<BeanLogItem> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public MainLogListAdapter.MyVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached (false), because
        // RecyclerView attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mainlog_rv_item, parent, false);
        MyVHolder holder = new MyVHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyVHolder holder, int position) {
        holder.dt.setText(data.get(position).dt);
        holder.log.setText(data.get(position).log);
        // Each bind sets a new listener, replacing the one left by the view's previous item.
        holder.btnDel.setOnClickListener(v -> {
            if (absOnItemClick != null){
                // parseInt throws NumberFormatException for a null or non-numeric id.
                // MainActivity's loaders set ids as decimal strings of _id.
                int id = Integer.parseInt( data.get(position).id );
                absOnItemClick.onClick(id);//回调监听事件
            }
        });
    }

    public void setAbsOnItemClick(AbsOnItemClick absOnItemClick) {
        this.absOnItemClick = absOnItemClick;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of throwing.
        return data == null ? 0 : data.size();
    }

    /**
     * Looks up the three row views once per holder, so binding does not search the view hierarchy
     * each time.
     */
    public class MyVHolder extends RecyclerView.ViewHolder {

        private TextView dt;
        private TextView log;
        private Button btnDel;

        public MyVHolder(View view) {
            super(view);
            dt = view.findViewById(R.id.dt);
            log = view.findViewById(R.id.log);
            btnDel = view.findViewById(R.id.btn_del);
        }
    }
}
