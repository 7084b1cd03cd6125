/*
 * RecyclerView adapter for login records, one row per record. Each row shows the system name, a
 * success or failure text with a matching dot, the formatted login time and the IP. The context
 * used to look up strings is taken from the parent in onCreateViewHolder. Binding therefore relies
 * on a holder having been created first, which RecyclerView does before it binds.
 */
package com.alberio.sdwanvpn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.model.LoginInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LoginInfoAdapter extends RecyclerView.Adapter<LoginInfoAdapter.LoginInfoHolder> {

    /**
     * Set in onCreateViewHolder from the parent view, and null until then.
     */
    private Context context;
    private final List<LoginInfo> items;
    /**
     * One formatter is shared by every bind; SimpleDateFormat is not thread-safe, so it should
     * only be used from the thread that binds rows.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public LoginInfoAdapter(List<LoginInfo> items) {
        this.items = items;
    }

    /**
     * time is in epoch milliseconds, as Date(long) expects, and the formatted text fills the
     * argument of R.string.login_time.
     */
    private String formatTime(long time) {
        return this.context.getString(R.string.login_time, dateFormat.format(new Date(time)));
    }

    @Override
    public void onBindViewHolder(@NonNull LoginInfoAdapter.LoginInfoHolder holder, int position) {
        LoginInfo info = items.get(position);
        // A successful login gets the online dot and success text; any other result gets the
        // update dot and failure text.
        if (info.isSuccess()) {
            holder.resultIcon.setImageResource(R.drawable.bg_online_point);
            holder.resultText.setText(context.getString(R.string.login_success));
        } else {
            holder.resultIcon.setImageResource(R.drawable.bg_update_point);
            holder.resultText.setText(context.getString(R.string.login_fail));
        }

        holder.systemName.setText(info.getSystemName());
        holder.timeText.setText(formatTime(info.getTime()));
        holder.ipText.setText(info.getIp());
    }

    @NonNull
    @Override
    public LoginInfoAdapter.LoginInfoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_login_info, parent, false);
        return new LoginInfoHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up its five views once, so binding a recycled row needs no findViewById.
     */
    public static class LoginInfoHolder extends RecyclerView.ViewHolder {
        private final TextView systemName;
        private final ImageView resultIcon;
        private final TextView timeText;
        private final TextView resultText;
        private final TextView ipText;

        public LoginInfoHolder(@NonNull View itemView) {
            super(itemView);
            systemName = itemView.findViewById(R.id.tv_system_name);
            resultIcon = itemView.findViewById(R.id.iv_login_result);
            timeText = itemView.findViewById(R.id.tv_time);
            resultText = itemView.findViewById(R.id.tv_login_result);
            ipText = itemView.findViewById(R.id.tv_ip);
        }
    }
}
