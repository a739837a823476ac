/*
 * Shows the translation items of one speaking side in a RecyclerView; the side is fixed at
 * construction and compared with each item's langtype. Items are appended or replaced one at a
 * time with matching insert or change notices, and getData hands out the backing list itself.
 * Binding picks one of three layouts by item type: plain source text, a waiting text, or a main
 * and sub line whose order depends on whether this side spoke. Taps on either line reach the
 * listener with the position and whether the source or the translation was hit.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.soldera.fanyi.R;
import com.soldera.fanyi.http.response.FanYiBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Face-to-face results of one side: what was said on this side shows its source first, the rest
 * their translation first; a tap on the source reports action 1, on the translation action 2.
 */
public class LeftResultAdapter extends RecyclerView.Adapter<LeftResultAdapter.ViewHolder> {

    public interface ItemClickListener {
        void onItemClick(int position, int action);

        void onItemLongClick(int position, int action);
    }

    public static final int ACTION_SRC = 1;
    public static final int ACTION_DST = 2;

    private final Context context;
    /** The speaking side this list belongs to: 1 left, 2 right (the bean's langtype). */
    private final int side;
    /**
     * The same list object is returned by getData, so changes made through it skip the notify
     * calls.
     */
    private final List<FanYiBean> data = new ArrayList<>();
    private ItemClickListener listener;

    public LeftResultAdapter(Context context) {
        this(context, 1);
    }

    protected LeftResultAdapter(Context context, int side) {
        this.context = context;
        this.side = side;
    }

    public void setOnClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void addItem(FanYiBean bean) {
        data.add(bean);
        notifyItemInserted(data.size() - 1);
    }

    public void setItem(int position, FanYiBean bean) {
        data.set(position, bean);
        notifyItemChanged(position);
    }

    public FanYiBean getItem(int position) {
        return data.get(position);
    }

    public int getCount() {
        return data.size();
    }

    /** The backing list itself, saved as the history by the caller. */
    public List<FanYiBean> getData() {
        return data;
    }

    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_fanyi_result, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FanYiBean bean = data.get(position);
        // Holders are reused, so the sub line and all listeners are reset before each bind;
        // otherwise a type 1 or 2 row could keep an earlier row's visible sub line or tap actions.
        holder.sub.setVisibility(View.GONE);
        holder.main.setOnClickListener(null);
        holder.main.setOnLongClickListener(null);
        holder.sub.setOnClickListener(null);
        holder.sub.setOnLongClickListener(null);
        if (bean.getType() == 1) {
            holder.main.setText(text(bean.getSrc()));
        } else if (bean.getType() == 2) {
            holder.main.setText(R.string.scr_result_waiting);
        } else {
            // Worked case: in the right list (side 2), an item with langtype 2 shows src on top
            // with action 1 and dst below with action 2, while an item with langtype 1 shows dst
            // on top with action 2 and src below with action 1.
            boolean own = bean.getLangtype() == side;
            holder.main.setText(text(own ? bean.getSrc() : bean.getDst()));
            holder.sub.setText(text(own ? bean.getDst() : bean.getSrc()));
            holder.sub.setVisibility(View.VISIBLE);
            bindAction(holder.main, holder, own ? ACTION_SRC : ACTION_DST);
            bindAction(holder.sub, holder, own ? ACTION_DST : ACTION_SRC);
        }
    }

    /**
     * The position is read from the holder at tap time rather than captured at bind, so it follows
     * later inserts. A listener must be set before any tap, because it is called without a check.
     */
    private void bindAction(View view, ViewHolder holder, int action) {
        view.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition(), action));
        view.setOnLongClickListener(v -> {
            listener.onItemLongClick(holder.getAdapterPosition(), action);
            return true;
        });
    }

    /** src and dst are Object in the bean; anything that is not null is shown as its text. */
    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView main;
        final TextView sub;

        ViewHolder(View itemView) {
            super(itemView);
            main = itemView.findViewById(R.id.mTvResultMain);
            sub = itemView.findViewById(R.id.mTvResultSub);
        }
    }
}
