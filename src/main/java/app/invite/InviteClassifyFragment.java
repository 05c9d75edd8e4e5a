/*
 * A fragment that shows invite-share categories in a horizontal list and per-category picture
 * groups in a vertical list. loadData fires the two requests independently, so either list can
 * appear first. Each success callback parses the data array from ResultInfo. On a failed result or
 * an empty array it returns and leaves the earlier list and adapter untouched; otherwise it
 * replaces the list field and builds a new adapter. The callbacks use the recycler views set in
 * initViews, so those must be assigned before a response arrives. Taps open either the picture
 * list for a category or the share screen for one picture.
 */
package app.invite;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.InviteClassifyAdapter;
import app.adapter.InviteClassifyAdapter2;
import base.BaseFragment;
import listener.OnItemClickListener;
import app.net.callback.StringRequestListener;
import response.HttpResponse;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.InviteFriendClassify;
import com.mall.fanxun.entity.InviteFriendClassifyDetail;
import com.mall.fanxun.entity.InviteFriendPic;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.home.invite.InviteFriendPicListActivity;
import com.mall.fanxun.view.home.invite.InviteFriendSharePicActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteClassifyFragment extends BaseFragment {
	private RecyclerView classifyRecyclerView;
	private RecyclerView detailRecyclerView;
	private InviteClassifyAdapter2 classifyAdapter;
	private InviteClassifyAdapter detailAdapter;
	/**
	 * Replaced wholesale on each successful load. The click listeners read this field at click
	 * time, so positions index the latest list.
	 */
	private List<InviteFriendClassify> classifies;
	private List<InviteFriendClassifyDetail> classifyDetails;
	
	private void loadClassifyDetails() {
		String url = "http://api.shop.example/polystone/public/h5/invite/share/classify/picture";
		// No query parameters are sent for the detail list.
		ApiClient.getWithParams(getActivity(), "邀请好友分类明细列表", url, null, new StringRequestListener() {
			@Override
			public void onSuccess(HttpResponse<String> response) {
				String result = response.getBody();
				LogUtils.logInfo("邀请好友分类明细列表返回结果：" + result);
				ResultInfo resultInfo = ApiClient.parseResponse(getActivity(), result, false);
				// A failed result keeps whatever adapter is already shown.
				if (!resultInfo.isOK()) return;
				List<InviteFriendClassifyDetail> classifyDetailValues = JsonUtils.parseArray(resultInfo.getData(), InviteFriendClassifyDetail[].class);
				if (ValidateUtils.isListEmpty(classifyDetailValues)) return;
				classifyDetails = classifyDetailValues;
				detailAdapter = new InviteClassifyAdapter(getActivity(), classifyDetails);
				detailRecyclerView.setAdapter(detailAdapter);
				detailAdapter.setOnMoreClickListener(new InviteClassifyAdapter.OnMoreClickListener() {
					@Override
					public void onMoreClick(int position) {
						// position comes from the detail adapter and indexes classifyDetails
						// directly.
						InviteFriendClassifyDetail detail = classifyDetails.get(position);
						openPictureList(detail.getId(), detail.getName());
					}
				});
				detailAdapter.setOnPicClickListener(new InviteClassifyAdapter.OnPicClickListener() {
					@Override
					public void onPicClick(int groupPosition, int position) {
						// groupPosition selects the category group and position selects the
						// picture inside that group's getList.
						InviteFriendPic pic = classifyDetails.get(groupPosition).getList().get(position);
						Intent intent = new Intent(getActivity(), InviteFriendSharePicActivity.class);
						intent.putExtra("inviteFriendPic", pic);
						startActivity(intent);
					}
				});
			}
		});
	}
	
	private void loadClassifies() {
		String url = "http://api.shop.example/polystone/public/h5/invite/share/classify";
		Map<String, String> params = new HashMap<>();
		// type 2 picks this fragment's category set; InviteVideoFragment asks for type 3 from the
		// same endpoint.
		params.put("type", "2");
		ApiClient.getWithParams(getActivity(), "邀请好友分类列表", url, params, new StringRequestListener() {
			@Override
			public void onSuccess(HttpResponse<String> response) {
				String result = response.getBody();
				LogUtils.logInfo("邀请好友分类列表返回结果：" + result);
				ResultInfo resultInfo = ApiClient.parseResponse(getActivity(), result, false);
				if (!resultInfo.isOK()) return;
				List<InviteFriendClassify> classifyValues = JsonUtils.parseArray(resultInfo.getData(), InviteFriendClassify[].class);
				if (ValidateUtils.isListEmpty(classifyValues)) return;
				classifies = classifyValues;
				classifyAdapter = new InviteClassifyAdapter2(getActivity(), classifies);
				classifyRecyclerView.setAdapter(classifyAdapter);
				classifyAdapter.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(View v, int position) {
						// position indexes the category list that this adapter was built from.
						InviteFriendClassify classify = classifies.get(position);
						openPictureList(classify.getId(), classify.getName());
					}
				});
			}
		});
	}
	
	public static InviteClassifyFragment newInstance() {
		return new InviteClassifyFragment();
	}
	
	/**
	 * The id and name travel as the extras classifyId and classifyName, so the receiving side must
	 * read those same keys.
	 */
	private void openPictureList(String id, String name) {
		Intent intent = new Intent(getActivity(), InviteFriendPicListActivity.class);
		intent.putExtra("classifyId", id);
		intent.putExtra("classifyName", name);
		startActivity(intent);
	}

	@Override
	protected void loadData() {
		loadClassifies();
		loadClassifyDetails();
	}

	@Override
	protected void initViews(View view) {
		classifyRecyclerView = view.findViewById(R.id.classify_recycler);
		// Categories scroll horizontally; nested scrolling is off for both lists so they do not
		// take part in a parent's nested scroll.
		classifyRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
		classifyRecyclerView.setNestedScrollingEnabled(false);
		detailRecyclerView = view.findViewById(R.id.invite_classify_detail_recycler_view);
		detailRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		detailRecyclerView.setNestedScrollingEnabled(false);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_invite_friend_classify_layout;
	}
}
