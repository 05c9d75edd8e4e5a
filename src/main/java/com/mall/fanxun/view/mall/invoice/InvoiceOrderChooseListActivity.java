/*
 * Lets the user pick orders to invoice and totals what they picked. It loads every eligible order
 * in one large page and shows them with a selectable adapter. updateSelection recomputes the
 * count, total and select-all icon after every change, and on submit it opens InvoiceAddActivity
 * with the amount and the comma-joined order ids. When that screen returns RESULT_OK under request
 * code 301, this screen closes too.
 */
package com.mall.fanxun.view.mall.invoice;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.InvoiceOrderAdapter;
import app.net.callback.StringRequestListener;
import app.util.ApiClient;
import util.JsonUtils;
import util.LogUtils;
import app.util.NumberFormatter;
import util.ToastUtils;
import app.util.ValidateUtils;

import com.mall.fanxun.R;
import com.mall.fanxun.entity.InvoiceOrder;
import com.mall.fanxun.entity.ResultInfo;
import com.mall.fanxun.view.base.BaseAppCompatActivity;

import response.HttpResponse;
import app.net.request.HttpRequest;
import listener.OnItemClickListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 开发票：选择订单
 */
public class InvoiceOrderChooseListActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private TextView historyText;
    private TextView submitText;

    private LinearLayout selectAllLayout;
    private LinearLayout bottomBar;
    private LinearLayout emptyView;
    private ImageView selectAllIcon;
    private TextView selectedCountText;
    private TextView totalMoneyText;
    private LinearLayout loadingView;
    private RecyclerView recyclerView;

    /**
     * True when every order is chosen. Each updateSelection call sets it, and select-all reads it
     * to decide whether to check or clear every order.
     */
    private boolean allChosen=false;
    private List<InvoiceOrder> orders;

    private InvoiceOrderAdapter adapter;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice_order_choose_list;
    }

    @Override
    protected void loadData() {
        loadOrders();
    }

    @Override
    protected void initListener() {
        historyText.setOnClickListener(this);
        submitText.setOnClickListener(this);
        selectAllLayout.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setStatusBar(ContextCompat.getColor(this, R.color.mainColor), ContextCompat.getColor(this, R.color.foreColor), true);
        setTitleBar("开发票", true);
        loadingView=(LinearLayout)findViewById(R.id.loadingView);
        historyText=(TextView)findViewById(R.id.historyText);
        historyText.setText("开票历史");
        submitText=(TextView)findViewById(R.id.submitText);
        selectAllLayout=(LinearLayout)findViewById(R.id.selectAllLayout);
        bottomBar=(LinearLayout)findViewById(R.id.bottomBar);
        selectAllIcon=(ImageView)findViewById(R.id.selectAllIcon);
        selectedCountText=(TextView)findViewById(R.id.selectedCountText);
        totalMoneyText=(TextView)findViewById(R.id.moneyText);
        emptyView=(LinearLayout)findViewById(R.id.emptyView);
        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    //加载可开发票订单
    private void loadOrders(){
      Map<String,String> params= new HashMap<String,String>();
        params.put("pageNum","1");
        // One request with pageSize 10000 and pageNum 1 fetches the orders at once. There is no
        // paging on this screen.
        params.put("pageSize","10000");
      ApiClient.getWithParams(this, "开发票订单列表", "https://api.shop.example/merchant/app/integral/invoice/order/list", params, new StringRequestListener() {
          @Override
          public void parser(HttpResponse<String> response) {
              String result=response.body();
              LogUtils.logInfo("开发票订单列表返回结果："+result);
              ResultInfo resultInfo= ApiClient.parseResponse(InvoiceOrderChooseListActivity.this,result,false);
              if(!resultInfo.isOK()){
                  return;
              }
              JSONObject data=JsonUtils.toJsonObject(resultInfo.getData());
              if(data==null)
                  return;
              loadingView.setVisibility(View.GONE);
              String listStr=data.optString("list");
              orders= JsonUtils.parseArray(listStr,InvoiceOrder[].class);
              if(!ValidateUtils.isListEmpty(orders)){
                  adapter=new InvoiceOrderAdapter(InvoiceOrderChooseListActivity.this,orders);
                  adapter.setOnRecyclerItemClickListener(new OnItemClickListener() {
                      @Override
                      public void onItemClick(View view, int position) {
                        // Toggles the tapped order first, so the recount below sees the new state.
                        adapter.toggleChoosed(position);
                        updateSelection(false);
                      }
                  });
                  recyclerView.setAdapter(adapter);
                  updateSelection(false);
              }
              else{
                  emptyView.setVisibility(View.VISIBLE);
              }
          }

          @Override
          public void onProgress(HttpRequest<String, ? extends HttpRequest> request) {
              loadingView.setVisibility(View.VISIBLE);
          }
      });
    }
    //修改选择
    private void updateSelection(boolean isSubmit){
        // Starts as true and is cleared by any unchosen order. The loop also adds up the chosen
        // orders' count and money and joins their ids. For example, chosen ids 12 and 15 with
        // amounts 30.5 and 20 give totalNum 2, totalMoney 50.5 and the string "12,15,".
        allChosen=true;
        int totalNum=0;
        double totalMoney=0;
        StringBuilder builder=new StringBuilder();
        for(InvoiceOrder order:orders)
        {
            if(order.isChoosed()){
                totalNum+=1;
                totalMoney+=order.getOrderMoney();
                builder.append(order.getId());
                builder.append(",");
            }
            else {
                allChosen=false;
            }
        }
        if(allChosen)
        selectAllIcon.setBackgroundResource(R.drawable.select);
        else
            selectAllIcon.setBackgroundResource(R.drawable.icon_select_off);

        totalMoneyText.setText(NumberFormatter.formatDecimalText(totalMoney,2));
        selectedCountText.setText(String.valueOf(totalNum));
        // The bottom bar with the submit button is visible only while at least one order is
        // chosen.
        if(totalNum==0){
            bottomBar.setVisibility(View.GONE);
        }
        else {
            bottomBar.setVisibility(View.VISIBLE);
        }

        if(isSubmit){
            // Submission needs a positive total, not just a chosen order, so chosen orders that
            // sum to 0 get the "请选择订单" toast.
            if(totalMoney>0) {
                String ids=builder.toString();
                // Removes the trailing comma, so "12,15," becomes "12,15". The builder is known to
                // be non-empty because a positive total needs at least one chosen order.
                ids=ids.substring(0,ids.lastIndexOf(","));
                Intent intent = new Intent(InvoiceOrderChooseListActivity.this, InvoiceAddActivity.class);
                intent.putExtra("money",totalMoney);
                intent.putExtra("orderIds",ids);
                // Request code 301 is the one onActivityResult checks.
                startActivityForResult(intent,301);
            }
            else {
                ToastUtils.showShortToast(this, "请选择订单");
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
          case R.id.historyText:
              startActivity(new Intent(this,InvoiceHistoryListActivity.class));
              break;
          case R.id.selectAllLayout:
              // If every order was chosen, this clears them all. Otherwise it chooses them all.
              // For example, with 3 of 5 chosen, all 5 become chosen.
              for(InvoiceOrder order:orders){
                  order.setChoosed(!allChosen);
              }
              adapter.notifyDataSetChanged();
              updateSelection(false);
              break;
          case R.id.submitText:
              updateSelection(true);
              break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful add on the screen opened with code 301 closes this chooser as well.
        if(requestCode==301 && resultCode==RESULT_OK){
           finish();
        }
    }
}
