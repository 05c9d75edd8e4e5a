/*
 * A fragment that shows video categories in one list and the videos of the selected category in a
 * two-column grid with paging. Loading the categories (type 3) auto-selects the first one.
 * Selecting a category sets classifyId and loads page 1. Pull-to-refresh reloads page 1 after one
 * second, and load-more requests the next page and appends it. pageNumber, classifyId, videos and
 * the adapters are shared by all these paths, and pageNumber is rolled back when a load-more fails
 * before it was changed by another load.
 */
package app.invite;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ClassifyAdapter;
import app.adapter.InviteFriendVideoAdapter;
import base.BaseFragment;
import listener.OnItemClickListener;
import app.net.callback.StringRequestListener;
import response.HttpResponse;
import app.net.request.HttpRequest;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NetworkUtils;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.mall.fanxun.R;
import com.mall.fanxun.entity.InviteFriendClassify;
import com.mall.fanxun.entity.InviteFriendVideo;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.home.invite.InviteFriendShareVideoActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class InviteVideoFragment extends BaseFragment implements View.OnClickListener {
	private RecyclerView classifyRecycler;
	private XRecyclerView videoList;
	
	private LinearLayout loadingView;
	private LinearLayout retryLayout;
	
	/**
	 * The 1-based page of the most recent request; it is reset to 1 on every non-append load.
	 */
	private int pageNumber = 1;
	/**
	 * Empty until selectClassify runs, and sent as the classifyId filter on each video request.
	 */
	private String classifyId = "";
	
	private List<InviteFriendClassify> classifies;
	private ClassifyAdapter classifyAdapter;
	
	private List<InviteFriendVideo> videos;
	private InviteFriendVideoAdapter videoAdapter;
	
	private void loadClassifies() {
		Map<String, String> params = new HashMap<>();
		params.put("type", "3");
		ApiClient.getWithParams(getActivity(), "邀请好友分类列表", "http://api.shop.example/polystone/public/h5/invite/share/classify", params, new StringRequestListener() {
			@Override
			public void onSuccess(HttpResponse<String> response) {
				String result = response.getBody();
				LogUtils.logInfo("邀请好友分类列表返回结果：" + result);
				ResultInfo resultInfo = ApiClient.parseResponse(getActivity(), result, false);
				if (!resultInfo.isOK()) return;
				List<InviteFriendClassify> classifyValues = JsonUtils.parseArray(resultInfo.getData(), InviteFriendClassify[].class);
				if (ValidateUtils.isListEmpty(classifyValues)) return;
				classifies = classifyValues;
				classifyAdapter = new ClassifyAdapter(getActivity(), classifies);
				classifyRecycler.setAdapter(classifyAdapter);
				classifyAdapter.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(View v, int position) {
						InviteFriendClassify classify = classifies.get(position);
						// Tapping the already chosen category is ignored so the same list is not
						// reloaded.
						if (classify.isChoose()) return;
						selectClassify(position);
					}
				});
				// Selecting the first category as soon as the adapter is set triggers the first
				// video load.
				selectClassify(0);
			}
		});
	}
	
	/**
	 * initialize is true only for pull-to-refresh, and loadMore only for paging. With both false,
	 * onProgress shows the full loading view.
	 */
	private void loadVideos(boolean initialize, boolean loadMore) {
		// Offline loads stop both list spinners and hide the loading view without touching
		// pageNumber.
		if (!NetworkUtils.isConnected(getActivity())) {
			ToastUtils.showShortToast(getActivity(), "无网络连接");
			loadingView.setVisibility(View.GONE);
			videoList.refreshComplete();
			videoList.loadMoreComplete();
			return;
		}
		if (loadMore) {
			pageNumber++;
		} else {
			pageNumber = 1;
			// A fresh first page clears the no-more flag so paging can resume.
			videoList.setNoMore(false);
		}
		Map<String, String> params = new HashMap<>();
		params.put("pageNum", String.valueOf(pageNumber));
		// Captured so a rollback only undoes this request's increment. For example, a failed page
		// 3 takes pageNumber back to 2, but not if a refresh has already reset it to 1.
		final int requestedPage = pageNumber;
		// Each page asks for 50 videos.
		params.put("pageSize", String.valueOf(50));
		params.put("classifyId", classifyId);
		ApiClient.getWithParams(getActivity(), "视频列表", "http://api.shop.example/polystone/public/h5/invite/share/vedio/list", params, new StringRequestListener() {
			@Override
			public void onFailure(HttpResponse<String> response) {
				if (loadMore && pageNumber == requestedPage) pageNumber--;
				
				loadingView.setVisibility(View.GONE);
				videoList.refreshComplete();
				videoList.loadMoreComplete();
			}
			
			@Override
			public void onSuccess(HttpResponse<String> response) {
				
				// The indicators are cleared before any parsing, so every return path below leaves
				// them stopped.
				loadingView.setVisibility(View.GONE);
				videoList.refreshComplete();
				videoList.loadMoreComplete();
				
				String result = response.getBody();
				LogUtils.logInfo("视频列表返回结果：" + result);
				ResultInfo resultInfo = ApiClient.parseResponse(getActivity(), result, false);
				if (!resultInfo.isOK()) {
					if (loadMore && pageNumber == requestedPage) pageNumber--;
					return;
				}
				JSONObject jsonObject = JsonUtils.toJsonObject(resultInfo.getData());
				if (jsonObject == null) {
					if (loadMore && pageNumber == requestedPage) pageNumber--;
					return;
				}
				// The videos sit under the list key of the data object.
				List<InviteFriendVideo> videoValues = JsonUtils.parseArray(jsonObject.optString("list"), InviteFriendVideo[].class);
				// For a first-page load, an empty page hides the grid, and a non-empty page
				// replaces the list and adapter.
				if (!loadMore) {
					if (!ValidateUtils.isListEmpty(videoValues)) {
						videos = videoValues;
						videoAdapter = new InviteFriendVideoAdapter(getActivity(), videos);
						videoList.setAdapter(videoAdapter);
						videoList.setVisibility(View.VISIBLE);
						videoAdapter.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(View v, int position) {
								Intent intent = new Intent(getActivity(), InviteFriendShareVideoActivity.class);
								// The click position is mapped to a videos index by subtracting
								// one, so position 1 opens videos[0].
								intent.putExtra("inviteFriendVideo", (Serializable) videos.get(position - 1));
								startActivity(intent);
							}
						});
					} else {
						videoList.setVisibility(View.GONE);
					}
					return;
				}
				// In the append path, an empty page sets no-more so load-more stops firing;
				// pageNumber keeps its increment.
				if (!ValidateUtils.isListEmpty(videoValues)) {
					videos.addAll(videoValues);
					videoAdapter.notifyDataSetChanged();
				} else {
					videoList.setNoMore(true);
				}
			}
			
			@Override
			public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
				if (!loadMore && !initialize) {
					loadingView.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	public static InviteVideoFragment newInstance() {
		return new InviteVideoFragment();
	}
	
	@Override
	protected void loadData() {
		loadClassifies();
	}
	
	@Override
	protected void initListener() {
		retryLayout.setOnClickListener(this);
		videoList.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				// The refresh reload runs after a 1000 ms delay on a Handler bound to the calling
				// thread's looper.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						loadVideos(true, false);
					}
				}, 1000);
			}
			
			@Override
			public void onLoadMore() {
				loadVideos(false, true);
			}
		});
	}
	
	@Override
	protected void initViews(View view) {
		retryLayout = view.findViewById(R.id.layout_retry);
		loadingView = view.findViewById(R.id.layout_loading_view);
		classifyRecycler = view.findViewById(R.id.classify_recycler);
		classifyRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
		videoList = view.findViewById(R.id.video_list);
		// Videos are laid out two per row.
		videoList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
	}
	
	/**
	 * Marks the item in the adapter, switches classifyId, and reloads page 1 with the full loading
	 * view.
	 */
	private void selectClassify(int index) {
		classifyAdapter.selectItem(index);
		classifyId = classifies.get(index).getId();
		loadVideos(false, false);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_invite_friend_video_layout;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.layout_retry:
				break;
		}
	}
}
