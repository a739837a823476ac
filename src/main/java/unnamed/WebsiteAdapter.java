/*
 * Fills a RecyclerView of site cells, each with an icon resource and a name, from a list that
 * setData clears and refills with a full refresh. A tap on a cell starts the web screen from the
 * adapter's context and passes the site's url under the extra key "url".
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.soldera.fanyi.R;
import com.soldera.fanyi.http.response.WangZhanBean;
import com.soldera.fanyi.ui.activity.WebActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of news sites: icon and name per cell; a tap opens the site's url in WebActivity.
 */
public class WebsiteAdapter extends RecyclerView.Adapter<WebsiteAdapter.ViewHolder> {
    private final Context context;
    private final List<WangZhanBean> data = new ArrayList<>();

    public WebsiteAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<WangZhanBean> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_website, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WangZhanBean bean = data.get(position);
        // getAvator is passed to setImageResource, so the bean must hold a drawable resource id.
        holder.icon.setImageResource(bean.getAvator());
        holder.name.setText(bean.getName());
        // The lambda captures this bind's bean, and rebinding a reused holder replaces the
        // listener, so a tap always opens the cell's current site. No new-task flag is added, so
        // the constructor's context needs to be an activity.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("url", bean.getUrl());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.mIvWebsiteIcon);
            name = itemView.findViewById(R.id.mTvWebsiteName);
        }
    }
}
