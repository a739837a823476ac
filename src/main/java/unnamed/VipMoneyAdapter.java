/*
 * Shows VIP packages in a RecyclerView and draws the checked one differently, but does not keep
 * the selection itself. A tap only passes the row position to the listener, and the caller must
 * change the check flags and call setData or a notify method to redraw. setData replaces the whole
 * list, and each bind sets name, price, check mark, selected state and background from the bean's
 * flag.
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
import com.soldera.fanyi.http.response.VipMoneyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP packages: name and price per row; the checked package shows a check mark and a highlighted
 * background. A tap reports the row; the caller updates the check flags and redraws.
 */
public class VipMoneyAdapter extends RecyclerView.Adapter<VipMoneyAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final List<VipMoneyBean> data = new ArrayList<>();
    private OnItemClickListener listener;

    public VipMoneyAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<VipMoneyBean> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_vip_money, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VipMoneyBean bean = data.get(position);
        holder.name.setText(bean.getName());
        holder.price.setText("¥" + bean.getPrice());
        // INVISIBLE rather than GONE keeps the check mark's space, so rows line up whether checked
        // or not.
        holder.check.setVisibility(bean.isCheck() ? View.VISIBLE : View.INVISIBLE);
        // Every bind sets both the selected state and the background from the flag, so a reused
        // row drops an old highlight.
        holder.itemView.setSelected(bean.isCheck());
        holder.itemView.setBackgroundResource(bean.isCheck() ? R.color.scr_vip_checked_bg : R.color.scr_row_bg);
        // The position is read at tap time; a listener must be set first, because it is called
        // without a check.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView price;
        final TextView check;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.mTvVipName);
            price = itemView.findViewById(R.id.mTvVipPrice);
            check = itemView.findViewById(R.id.mTvVipCheck);
        }
    }
}
