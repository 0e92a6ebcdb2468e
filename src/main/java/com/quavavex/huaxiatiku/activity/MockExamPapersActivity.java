/*
 * Shows the mock-exam papers for the current pair of category ids in two sections: papers already
 * stored in the local database, then papers the server offers that are not stored yet. loadData
 * does the database query and the HTTP list request on a background AsyncTask, then builds a new
 * adapter on the UI thread. Pull-to-refresh, a finished download, a successful purchase and a
 * deletion all call loadData again. A tap stores the paper id in MockExamCache, then opens the
 * rule page for a stored paper, or goes through a confirm dialog to either download-and-install or
 * the purchase screen. The adapter reports deletions back through OnDelPaperListener.
 */
package com.quavavex.huaxiatiku.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PulltoRefreshPinnedSectionListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavavex.huaxiatiku.AppConfig;
import com.quavavex.huaxiatiku.R;
import com.quavavex.huaxiatiku.adapter.MockPaperListAdapter;
import com.quavavex.huaxiatiku.adapter.OnDelPaperListener;
import com.quavavex.huaxiatiku.business.MockExamPaperService;
import com.quavavex.huaxiatiku.core.BaseActivity;
import com.quavavex.huaxiatiku.core.MockExamCache;
import com.quavavex.huaxiatiku.core.UserSession;
import com.quavavex.huaxiatiku.db.dao.DbWorkRunner;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_mockjuan_dao;
import com.quavavex.huaxiatiku.db.dao.impl.Tab_app_topic_mock_exam_dao;
import com.quavavex.huaxiatiku.db.entiy.Tab_app_mock_juan;
import com.quavavex.huaxiatiku.domain.GetMockJuanInfoResp;
import com.quavavex.huaxiatiku.domain.MockExaminationPaper;
import com.quavavex.huaxiatiku.domain.MockPagerGroupHeader;
import com.quavavex.huaxiatiku.domain.MockPaperListItem;
import com.quavavex.huaxiatiku.domain.MockPaperListResp;
import com.quavavex.huaxiatiku.domain.MockPaperRespItem;
import com.quavavex.huaxiatiku.domain.SingleMockPaperRespItem;
import com.quavavex.huaxiatiku.ui.MyProgressDialog;
import com.quavavex.huaxiatiku.ui.ViewLoadHelper;
import com.quavavex.huaxiatiku.ui.dialogs.ConfirmDialog;
import com.quavavex.huaxiatiku.ui.dialogs.ConfirmDialogClickListener;
import com.quavavex.huaxiatiku.utils.Http;
import com.quavavex.huaxiatiku.utils.JsonHelper;
import com.quavavex.huaxiatiku.utils.UiUtils;
import com.quavavex.huaxiatiku.utils.WSConstants;
import com.quavavex.huaxiatiku.utils.ZipUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/*
 * 模拟试卷包列表
 * */
public class MockExamPapersActivity extends BaseActivity implements OnDelPaperListener
{
	@ViewInject(R.id.top_title)
	private TextView text_top_title = null;
	@ViewInject(R.id.vf_mock_pager_list_wrapper)
	private ViewFlipper listwrapper = null;
	/**
	 * Its inner ListView receives both the item click listener and the adapter that loadData
	 * rebuilds.
	 */
	@ViewInject(R.id.list_mock_paper)
	private PulltoRefreshPinnedSectionListView mockPaperList = null;
	/**
	 * Switches the ViewFlipper between loading, empty and finished states, but only for loads that
	 * are not pull-to-refresh.
	 */
	private ViewLoadHelper loadHelper = null;
	/**
	 * Created in init and used by the download task to install the extracted paper database, so it
	 * must exist before any download starts.
	 */
	MockExamPaperService mockExamPaperService = null;
	Handler buyHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		// A failure here is only printed, and init still runs afterwards.
		try
		{
			// Clears the cached paper id, so no paper counts as selected until an item is tapped.
			MockExamCache.setTemp_mockexam_juan_id(null);
			setContentView(R.layout.activity_mock_papers);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// 初始化
		init();
	}
	
	@OnClick(R.id.top_back)
	public void onTopBackClick(View bt)
	{
		onBackPressed();
	}

	@OnClick(R.id.top_back)
	public void onButtonClick(View button)
	{
		onBackPressed();
	}
	
	/**
	 * Formats the paper name into the confirm text. Only the confirm button starts the download,
	 * and cancel does nothing.
	 */
	private void askForDownload(final MockExaminationPaper paper){
		String msg = String.format(getString(R.string.msg_ask_suredownload_mockpaper), paper.getName());
        ConfirmDialog cf = new ConfirmDialog();
        cf.show(this,"提示",msg,new ConfirmDialogClickListener(){
			@Override
			public void onSureButtonClick()
			{
				startDownloadAndInstallPaper(paper);
			}

			@Override
			public void onCanelButtonClick() {
				
			}
        });
	}
	
	/**
	 * 开始下载安装试卷.
	 * 首先从服务端获取该套试卷的信息(下载链接),
	 * 按照下载链接下载试卷压缩文件到临时文件夹下,
	 * 解压该文件并安装其中的试卷数据库, 完成后刷新列表.
	 * @param paper
	 */
	public void startDownloadAndInstallPaper(final MockExaminationPaper paper){
		System.out.println("=============================>试卷下载链接是:"+paper.getDownloadUrl());
		// The progress dialog is shown in onPreExecute, network and file work runs in
		// doInBackground, and onPostExecute dismisses the dialog and reloads the list without
		// reading the returned value.
		AsyncTask<Void,Void,Boolean> downloadTask = new AsyncTask<Void, Void, Boolean>() {
			MyProgressDialog pd = null;
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				try
				{
					pd.dismiss();
					// Reloads with pulldown true, so the list's refresh-complete path runs instead
					// of the loading view.
					loadData(true);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				pd = MyProgressDialog.showDialog(MockExamPapersActivity.this, "下载中..");
			}
			@Override
			protected Boolean doInBackground(Void... voids) {
				boolean success = false;
				try
				{
					File storedir =new File(AppConfig.getTempDirFolder());
					// A random UUID name gives each download its own zip file in the temp folder.
					String tempPaperName = UUID.randomUUID().toString();
					String tempPaperZipName = tempPaperName+".zip";
					File tempPaperZipFile = new File(storedir,tempPaperZipName);
					if(!tempPaperZipFile.exists()){
						tempPaperZipFile.createNewFile();
					}
					// Fetches this paper's info again by pid, because the download link used here
					// comes from the single-paper response, not from the list item. That link is
					// relative and is prefixed with SITE_CONTEXT_BASE.
					MockExaminationPaper singlePaper = getMockPaperJuanInfo(paper.getPid());
					String paperDownloadUrl=WSConstants.SITE_CONTEXT_BASE+singlePaper.getDownloadUrl();
					Http http = new Http();
					http.download(paperDownloadUrl, tempPaperZipFile);
					// Extracts the zip's single entry into the same temp folder. The returned file
					// is installed as the database of the paper with this pid.
					File tempdbfile = ZipUtils.extraZipFileSingEntiy(tempPaperZipFile,storedir);
					mockExamPaperService.installPaper(tempdbfile,paper.getPid());
					
				}
				catch (Exception e)
				{
					// A failure at any step is only printed, and onPostExecute still dismisses the
					// dialog and reloads.
					e.printStackTrace();
				}
				return success;
			}
		};
		downloadTask.execute();
	}

	
	private void init()
	{
		try
		{
			// Must run first, because every @ViewInject field used below is null until it does.
			ViewUtils.inject(this);
			// Pull-to-refresh reloads with pulldown true, which ends the refresh spinner instead
			// of showing the loading view.
			mockPaperList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
	            @Override
	            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
	            	loadData(true);
	            }
	        });
			mockExamPaperService = new MockExamPaperService(this);
			text_top_title.setText(R.string.label_mockexam_header);
			loadHelper = new ViewLoadHelper(this, listwrapper);
			mockPaperList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener(){
				/**
				 * 点击试卷项的规则如下：
				 * 	1、如果其已经下载则直接打开试卷。
				 * 	2、如果其没有下载：免费或已购买则询问下载，
				 * 		否则询问购买。
				 */
				@Override
				public void onItemClick(AdapterView<?> adapter, View clickView,
										int pos, long id)
				{
					try{
						MockExaminationPaper paper = (MockExaminationPaper)((Adapter)adapter.getAdapter()).getItem(pos);
						// The id is cached for every tapped paper, whichever branch follows.
						MockExamCache.setTemp_mockexam_juan_id(paper.getPid());
						if(paper.isDownloaded()){
							UiUtils.actionOpenActivity(MockExamPapersActivity.this, MockExamRuleActivity.class, null, true);
							// 直接打开
						}else{
							// 判定 是否免费 是否已经购买
							long price = Long.parseLong(paper.getPrice());
							// price is a long, so this holds only for 0 or a negative value.
							if(price<0.01){
								// 免费就下载
								askForDownload(paper);
							}else{
								if(paper.isHasbuy()){
									// 已经购买  下载
									askForDownload(paper);
								}else{
									// 未购买  询问购买
									askForBuy(paper);
								}
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
			// The first load passes false, so the loading view is shown while the task runs.
			loadData(false);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 打开购买试卷页面
	 */
	public void buyPaper(MockExaminationPaper paper){
		try
		{
			// The paper goes to BuyPaperActivity as a Serializable extra, with request code 10001.
			Map<String,Serializable> params = new HashMap<String, Serializable>();
			params.put(BuyPaperActivity.EXTRA_KEY_PAPER_INFO, paper);
			UiUtils.actionOpenActivityForResult(this, BuyPaperActivity.class, params,10001);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		try
		{
			// Only resultCode is checked, not the request code. Any other result leaves the list
			// as it is.
			if(resultCode==BuyPaperActivity.RESP_CODE_PAY_SUCCESS){
				// 付款成功后刷新列表
				loadData(false);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	 /**
	  * Confirming the dialog opens the purchase screen through buyPaper. Cancel does nothing.
	  */
	 protected void askForBuy(final MockExaminationPaper paper) {
        String msg = String.format(getString(R.string.msg_ask_surebuy_mockpaper), paper.getName());
        ConfirmDialog cf = new ConfirmDialog();
        cf.show(this,"提示",msg,new ConfirmDialogClickListener(){
			@Override
			public void onSureButtonClick()
			{
				buyPaper(paper);
			}

			@Override
			public void onCanelButtonClick() {
				
			}
        });
    }
	 
	/*查询本地已下载的试卷*/
	private List<Tab_app_mock_juan> listAllMyBuyMockPapers(Tab_app_mockjuan_dao dao){
		// The two category ids fill the two placeholders in the selection in this order, so the
		// array order must match the clause.
		String[] params = new String[]{getCat_id(),getCat_id_2()};
		List<Tab_app_mock_juan> juans = dao.queryList(null, "cat_id=? and cat_id_2=?", params, null,null);
		return juans;
	}
	
	/**
	 * Fetches the server's paper list for both category ids and the user id, and keeps only the
	 * entries whose trimmed id is not in localJuanIds. If an exception is thrown, the papers built
	 * so far are returned, which is an empty list when the request itself fails.
	 */
	public List<MockExaminationPaper> listDownloadablePapers(Set<String> localJuanIds ,String uid){
		List<MockExaminationPaper> papers = new ArrayList<MockExaminationPaper>();
		try
		{
			String urlbase = WSConstants.URL_MOCK_PAPER_LIST;
			List<NameValuePair> qparams = new ArrayList<>();
			qparams.add(new BasicNameValuePair("cat_id", getCat_id()));
			qparams.add(new BasicNameValuePair("cat_id_2", getCat_id_2()));
			qparams.add(new BasicNameValuePair("uid", uid));
			// The current time makes the query string differ on every call.
			qparams.add(new BasicNameValuePair("ts", System.currentTimeMillis()+""));
			// Writing the form entity to bytes yields a URL-encoded query such as
			// cat_id=a&cat_id_2=b&uid=u&ts=t, which is appended after "?". new String decodes it
			// with the platform default charset.
			UrlEncodedFormEntity queryEntity = new UrlEncodedFormEntity(qparams);
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			queryEntity.writeTo(bout);
			String url = String.format("%s?%s", urlbase,new String(bout.toByteArray()));
			Http http = new Http();
			String resp = http.doGet(url);
			MockPaperListResp jsonresp = JsonHelper.toObject(resp, MockPaperListResp.class);
			// A status not starting with "2" counts as failure. For example, "200" passes, while
			// "404" throws and lands in the catch, so an empty list is returned.
			if(!jsonresp.getStatus().trim().startsWith("2")){
				throw new NullPointerException();
			}
			List<MockPaperRespItem> rps = new ArrayList<>();
			// Only the values of the data map are used, in that map's iteration order.
			rps.addAll(jsonresp.getData().values());
			for (MockPaperRespItem pinfo : rps)
			{
				if(!localJuanIds.contains(pinfo.getMockexamID().trim())){
					MockExaminationPaper apaper = new MockExaminationPaper();
					// A paper counts as free only when its trimmed price is exactly "0", so "0.00"
					// counts as not free.
					if("0".equalsIgnoreCase(pinfo.getJuan_price().trim())){
						apaper.setIsfree(true);
					}else{
						apaper.setIsfree(false);
					}
					apaper.setDownloaded(false);
					boolean isBuy = MockPaperRespItem.FLAG_IS_BUY.equalsIgnoreCase(pinfo.getIs_buy());
					apaper.setHasbuy(isBuy);
					apaper.setPrice(pinfo.getJuan_price());
					apaper.setName(pinfo.getMockexamName());
					apaper.setPid(pinfo.getMockexamID());
					// The list link is stored, but startDownloadAndInstallPaper asks for a fresh
					// link through getMockPaperJuanInfo.
					apaper.setDownloadUrl(pinfo.getMockexamLink());
					papers.add(apaper);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return papers;
	}
	
	/**
	 * Queries the same list URL with only juan_id and ts, and maps the single result into a paper.
	 * Returns null if the request, a non-"2" status or the parsing fails.
	 */
	public MockExaminationPaper getMockPaperJuanInfo(String juan_id){
		MockExaminationPaper findpaper = null;
		try
		{
			String urlbase = WSConstants.URL_MOCK_PAPER_LIST;
			List<NameValuePair> qparams = new ArrayList<>();
			qparams.add(new BasicNameValuePair("juan_id", juan_id));
			qparams.add(new BasicNameValuePair("ts", System.currentTimeMillis()+""));
			UrlEncodedFormEntity queryEntity = new UrlEncodedFormEntity(qparams);
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			queryEntity.writeTo(bout);
			String url = String.format("%s?%s", urlbase,new String(bout.toByteArray()));
			Http http = new Http();
			String resp = http.doGet(url);
			GetMockJuanInfoResp jsonresp = JsonHelper.toObject(resp, GetMockJuanInfoResp.class);
			if(!jsonresp.getStatus().trim().startsWith("2")){
				throw new NullPointerException();
			}
			SingleMockPaperRespItem pinfo = jsonresp.getData();
			MockExaminationPaper apaper = new MockExaminationPaper();
			// Only the free flag, name, id and link are set. Price and bought state keep their
			// defaults.
			apaper.setIsfree(true);
			apaper.setName(pinfo.getJuan_name());
			apaper.setPid(pinfo.getJuan_id());
			apaper.setDownloadUrl(pinfo.getJuanLink());
			findpaper=apaper;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return findpaper;
	}
	
	/**
	 * pulldown true ends the pull-to-refresh spinner. pulldown false drives loadHelper through
	 * loading and then finish or empty. In both cases a new adapter replaces the old one.
	 */
	private void loadData(final boolean pulldown){
		AsyncTask<Void,Void,List<MockPaperListItem>> listTask = new AsyncTask<Void, Void, List<MockPaperListItem>>() {
			@Override
			protected void onPreExecute() {
				if(!pulldown){
					loadHelper.onLoading();
				}
			}
			@Override
			protected void onPostExecute(List<MockPaperListItem> result) {
				try
				{
					if(pulldown){
						mockPaperList.onRefreshComplete();
					}else{
						if(result==null){
							loadHelper.onEmpty();
						}else{
							loadHelper.onFinish();
						}
					}
					// The activity is registered as delete listener, so the adapter's delete
					// action comes back to removePaper.
					MockPaperListAdapter listAdapter = new MockPaperListAdapter(1, result);
					listAdapter.setOnDelPaperListener(MockExamPapersActivity.this);
					mockPaperList.getRefreshableView().setAdapter(
							listAdapter);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			@Override
			@SuppressLint("ResourceAsColor")
			protected List<MockPaperListItem> doInBackground(Void... voids) {
				// The order is the "已下载" header, local papers, the "下载更多试卷" header, then server
				// papers. The headers are pinned section rows.
				List<MockPaperListItem> items = new ArrayList<>();
				Tab_app_mockjuan_dao mock_juan_dao = new Tab_app_mockjuan_dao();
				try
				{
					Set<String> localJuanIds = new HashSet<String>();
					DbWorkRunner<Tab_app_mockjuan_dao, List<Tab_app_mock_juan>> queryjuanRunner =
							new DbWorkRunner<Tab_app_mockjuan_dao, List<Tab_app_mock_juan>>(){
								@Override
								public List<Tab_app_mock_juan> executeDbOperate(
										Tab_app_mockjuan_dao dao)
								{
									return listAllMyBuyMockPapers(dao);
								}
							};
					// The local query runs through DbWorkRunner, which passes mock_juan_dao on to
					// listAllMyBuyMockPapers.
					List<Tab_app_mock_juan> mockjuans=queryjuanRunner.run(MockExamPapersActivity.this, mock_juan_dao);
					MockPagerGroupHeader header = new MockPagerGroupHeader();
					header.setTitle("已下载");
					// A color resource id is passed rather than a resolved color, which is what
					// the ResourceAsColor suppression on this method covers.
					header.setTitleTextColor(R.color.color_gray);
					items.add(header);
					if(mockjuans!=null){
						for (ListIterator<Tab_app_mock_juan> junits = mockjuans.listIterator(); junits.hasNext();)
						{
							Tab_app_mock_juan tab_app_mock_juan = junits.next();
							MockExaminationPaper pitem = new MockExaminationPaper();
							pitem.setHasbuy(true);
							pitem.setDownloaded(true);
							pitem.setName(tab_app_mock_juan.getJuan_name());
							pitem.setPid(tab_app_mock_juan.getJuan_id());
							// Only the last stored paper is marked as tail, and none is when there
							// are no stored papers.
							if(!junits.hasNext()){
								pitem.setTail(true);
							}
							// The collected ids let listDownloadablePapers leave out papers
							// already stored locally.
							localJuanIds.add(tab_app_mock_juan.getJuan_id());
							items.add(pitem);
						}
					}
					MockPagerGroupHeader header2 = new MockPagerGroupHeader();
					header2.setTitle("下载更多试卷");
					header2.setTitleTextColor(R.color.color_dark_green);
					items.add(header2);
					UserSession us = UserSession.newInstance(MockExamPapersActivity.this);
					items.addAll(listDownloadablePapers(localJuanIds, us.getLoginUserId()));
				}
				catch (Exception e)
				{
					// If this block throws, the items built so far are returned, so the server
					// section may be missing.
					e.printStackTrace();
				}
				return items;
			}
		};
		listTask.execute();
	}

	/**
	 * Formats the paper name into the confirm text. Only confirming deletes the paper, and cancel
	 * does nothing.
	 */
	public void askToRemovePaper(final String juan_name,final String juan_id){
		ConfirmDialog cf = new ConfirmDialog();
		String msg = String.format(getString(R.string.msg_ask_sureremove_mockpaper), juan_name);
        cf.show(this,"提示",msg,new ConfirmDialogClickListener(){
			@Override
			public void onSureButtonClick()
			{
				executeRemovePaper(juan_id);
			}

			@Override
			public void onCanelButtonClick() {
				
			}
        });
	}
	
	/**
	 * Called by the adapter through OnDelPaperListener, and always asks for confirmation before
	 * deleting.
	 */
	@Override
	public void removePaper(String juan_name, String juan_id)
	{
		askToRemovePaper(juan_name, juan_id);
	}
	public void executeRemovePaper(String juan_id){
		try
		{
			Tab_app_mockjuan_dao mdao =new Tab_app_mockjuan_dao();
			Tab_app_topic_mock_exam_dao mtdao = new Tab_app_topic_mock_exam_dao();
			// Both DAOs open the profession database before either delete runs.
			mtdao.openProfessionDb(this);
			mdao.openProfessionDb(this);
			// The id is concatenated into the where clause without quotes, giving for example
			// juan_id=12. The paper's rows go from both tables, then the list reloads with the
			// loading view.
			mdao.delete("juan_id="+juan_id);
			mtdao.delete("juan_id="+juan_id);
			loadData(false);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
