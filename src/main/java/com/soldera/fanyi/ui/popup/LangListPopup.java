/*
 * Bottom popup that shows each language pair as one row with a check mark on the pair whose flag
 * is set. The list is the caller's own and is only read here: the popup never changes the check
 * flags, so the caller updates them after a tap. A tap passes the row's position to the listener,
 * then closes the popup.
 */
package com.soldera.fanyi.ui.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.BottomPopupView;
import com.soldera.fanyi.R;
import com.soldera.fanyi.http.response.LangListBean;

import java.util.List;

/**
 * Bottom popup listing the language pairs ("中文 ⇄ English"), the checked one marked. A tap reports
 * the position to the ItemClickListener and closes the popup.
 */
public class LangListPopup extends BottomPopupView {

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    /**
     * The caller's list, shown as is; its order sets the positions reported.
     */
    private final List<LangListBean> mList;
    private ItemClickListener mListener;

    public LangListPopup(Context context, List<LangListBean> list) {
        super(context);
        mList = list;
    }

    public void setOnClickListener(ItemClickListener listener) {
        mListener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_lang_list;
    }

    @Override
    protected void onCreate() {
        // The adapter is built here, after the layout is inflated, because the RecyclerView exists
        // only then.
        RecyclerView recyclerView = findViewById(R.id.popup_lang_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popup_lang, parent, false);
                // RecyclerView.ViewHolder is abstract, so an empty subclass wraps the row view.
                return new RecyclerView.ViewHolder(item) {};
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                LangListBean bean = mList.get(position);
                TextView name = holder.itemView.findViewById(R.id.popup_lang_name);
                // Each pair needs at least two names: index 0 is the left language and index 1 the
                // right.
                name.setText(getContext().getString(R.string.popup_lang_pair, bean.getName().get(0), bean.getName().get(1)));
                // INVISIBLE keeps the mark's space, so rows with and without it line up.
                holder.itemView.findViewById(R.id.popup_lang_check).setVisibility(bean.isCheck() ? View.VISIBLE : View.INVISIBLE);
                holder.itemView.setOnClickListener(v -> {
                    // The position is read at tap time, not at bind time; the listener must be set
                    // before the user can tap, as it is called without a check.
                    mListener.onItemClick(holder.getAdapterPosition());
                    // The popup closes after the position has been reported.
                    dismiss();
                });
            }

            @Override
            public int getItemCount() {
                return mList.size();
            }
        });
    }
}
