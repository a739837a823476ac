/*
 * Binds order records to bill rows in a RecyclerView. setData empties and refills the list with a
 * full refresh, while addData appends and announces only the new range, so rows already drawn stay
 * in place. Each bind fills five text views from one record: it formats the price, number and time
 * and maps the status code to a paid or unpaid string.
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
import com.soldera.fanyi.http.response.OrderListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Bill list: one row per order with name, price, number, time and paid state. setData replaces
 * the rows (first page), addData appends the next page.
 */
public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {
    private final Context context;
    private final List<OrderListBean.DataBean> data = new ArrayList<>();

    public OrderAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<OrderListBean.DataBean> list) {
        // Clearing before adding lets the same call serve both a first page and a pull-down
        // refresh.
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(List<OrderListBean.DataBean> list) {
        // The start is taken before appending: with 2 rows and a page of 1, the notice covers
        // position 2 with count 1.
        int start = data.size();
        data.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        OrderListBean.DataBean bean = data.get(position);
        holder.name.setText(bean.getName());
        // The price is shown after a yuan sign exactly as the bean gives it, with no formatting
        // here.
        holder.price.setText("¥" + bean.getPrice());
        holder.orderNo.setText(context.getString(R.string.scr_order_no, bean.getOrder_no()));
        holder.time.setText(context.getString(R.string.scr_order_time, bean.getCreate_time()));
        // Only status 1 counts as paid; every other value, 0 included, shows as unpaid.
        holder.status.setText(bean.getStatus() == 1 ? R.string.scr_order_paid : R.string.scr_order_unpaid);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView price;
        final TextView orderNo;
        final TextView time;
        final TextView status;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.mTvOrderName);
            price = itemView.findViewById(R.id.mTvOrderPrice);
            orderNo = itemView.findViewById(R.id.mTvOrderNo);
            time = itemView.findViewById(R.id.mTvOrderTime);
            status = itemView.findViewById(R.id.mTvOrderStatus);
        }
    }
}
