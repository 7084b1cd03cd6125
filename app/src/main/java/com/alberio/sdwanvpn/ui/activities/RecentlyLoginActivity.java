/*
 * Lists the recent login records for the account passed in the intent. initViews reads the
 * DisplayText, then loadRecentLogins sends a LoginInfoRequest through the shared API client. Its
 * callbacks move to the UI thread and either fill the RecyclerView or show an empty or error
 * panel, and tapping that panel retries the request. On back, the number of records from the last
 * successful load is returned to the caller in the loginCount result extra, or -1 if no load
 * succeeded.
 */
package com.alberio.sdwanvpn.ui.activities;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alberio.sdwanvpn.R;
import com.alberio.sdwanvpn.SDWanVPNApplication;
import com.alberio.sdwanvpn.api.request.LoginInfoRequest;
import com.alberio.sdwanvpn.binding.RecentlyLoginActivityBinding;
import com.alberio.sdwanvpn.model.DisplayText;
import com.alberio.sdwanvpn.model.ErrorMsg;
import com.alberio.sdwanvpn.model.LoginInfo;
import com.alberio.sdwanvpn.adapter.LoginInfoAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecentlyLoginActivity extends BaseActivity<RecentlyLoginActivityBinding> implements View.OnClickListener {
    private static final String TAG = RecentlyLoginActivity.class.getSimpleName();

    /**
     * Backing list shared with the adapter. It is cleared and refilled in place, so the adapter
     * never needs to be given a new list.
     */
    private List<LoginInfo> items;
    private LoginInfoAdapter adapter;
    private DisplayText userInfo;
    /**
     * -1 until a load succeeds, then the size of the last list returned.
     */
    private int loginCount;

    @Override
    protected RecentlyLoginActivityBinding createViewBinding() {
        return RecentlyLoginActivityBinding.inflate(getLayoutInflater());
    }

    @Override
    public void j(j.a.n.a_2 mgr, Object skinData) {
        applyStatusBarStyle(R.color.navibar_1_background);
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void onBackPressed() {
        finishWithLoginCount();
    }

    /**
     * Both back paths, the system back and ivBack, go through here, so the caller always gets
     * RESULT_OK, with loginCount still -1 if nothing loaded.
     */
    private void finishWithLoginCount() {
        Intent intent = new Intent();
        intent.putExtra("loginCount", loginCount);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v == binding.ivBack) {
            finishWithLoginCount();
        } else if (v == binding.constraintNoData) {
            // The no-data panel also serves as the retry button after an empty result or an error.
            loadRecentLogins();
        }
    }

    @Override
    protected void initViews() {
        applyStatusBarStyle(R.color.navibar_1_background);

        userInfo = getIntent().getParcelableExtra("com.alberio.sdwanvpn.userInfo");
        items = new ArrayList<LoginInfo>();
        loginCount = -1;
        binding.ivBack.setOnClickListener(this);
        binding.constraintNoData.setOnClickListener(this);
        // The spinner is given this listener too, but onClick has no branch for it, so a tap on it
        // does nothing.
        binding.connecting.progressBar.setOnClickListener(this);
        loadRecentLogins();
    }

    private void loadRecentLogins() {
        setProgressVisible(true);
        // The userInfo title and subtitle are the request's two arguments. A missing intent extra
        // leaves userInfo null, and this line then throws.
        LoginInfoRequest request = new LoginInfoRequest(userInfo.getTitle(), userInfo.getSubtitle());
        request.setListener(new LoginInfoRequest.LoginInfoCallback() {
            private void showSuccess(List<LoginInfo> logins) {
                setProgressVisible(false);
                showLoginList(logins);
            }

            private void showFailure(ErrorMsg error) {
                setProgressVisible(false);
                showError(error);
            }

            @Override
            public void onFailure(ErrorMsg errorMsg) {
                // runOnUiThread makes the view changes below run on the main thread, whatever
                // thread the API client calls back on.
                runOnUiThread(() -> showFailure(errorMsg));
            }

            @Override
            public void onSuccess(List<LoginInfo> infoList) {
                runOnUiThread(() -> showSuccess(infoList));
            }
        });
        SDWanVPNApplication.getApiClient().execute(request);
    }

    private void showLoginList(List<LoginInfo> logins) {
        // For example, three records set loginCount to 3 and show the list; an empty list sets it
        // to 0 and shows the no-data panel instead.
        loginCount = logins.size();
        items.clear();
        items.addAll(logins);
        if (items.isEmpty()) {
            showEmptyState();
        } else {
            binding.lvLoginRecord.setVisibility(View.VISIBLE);
            binding.constraintNoData.setVisibility(View.GONE);
            // The first non-empty result creates the adapter and layout manager. Later results
            // only notify it, since the adapter already holds items.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            } else {
                adapter = new LoginInfoAdapter(items);
                binding.lvLoginRecord.setLayoutManager(new LinearLayoutManager(this));
                binding.lvLoginRecord.setAdapter(adapter);
            }
        }
    }

    private void setProgressVisible(boolean visible) {
        binding.connecting.progressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void showError(ErrorMsg errorMsg) {
        binding.constraintNoData.setVisibility(View.VISIBLE);
        binding.lvLoginRecord.setVisibility(View.GONE);
        binding.ivNone.setImageResource(R.mipmap.ic_network_error);
        binding.tvNoData.setText(errorMsg.getMessage(this));
    }

    private void showEmptyState() {
        binding.constraintNoData.setVisibility(View.VISIBLE);
        binding.lvLoginRecord.setVisibility(View.GONE);
        binding.ivNone.setImageResource(R.mipmap.ic_no_data);
        binding.tvNoData.setText(R.string.no_data);
    }
}
