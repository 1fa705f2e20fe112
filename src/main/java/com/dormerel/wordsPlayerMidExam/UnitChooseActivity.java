/*
 * Shows the unit list of one book, chosen by the termIndex extra, and lets the user download each
 * unit's .txt and .mp3 recordings into BCconstant.WORDS_DIR_PATH or open already-downloaded units
 * in the player. onCreate fills unitList, binds UnitListAdapter and records the book in shared
 * preferences. Each row's buttons lead to dialogs and then to a worker thread that streams both
 * files. That thread posts messages to myHandler, which drives a progress dialog and flips the
 * row's buttons on the main thread. Downloads after the first two need points, whose balance
 * arrives asynchronously through getUpdatePoints.
 */
package com.dormerel.wordsPlayerMidExam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormerel.common.BCconstant;
import com.waps.AppConnect;
import com.waps.UpdatePointsNotifier;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class UnitChooseActivity extends Activity implements  UpdatePointsNotifier {
    
	/**
	 * Display names of the units; its size is the row count, and its indices are the positions
	 * used in file names, URLs and historyUnit.
	 */
	private ArrayList<String> unitList;
	/**
	 * Book index from the launching intent; 0 to 5 pick fixed core-word lists, and 6 and above
	 * pick an entry of unitCountArray.
	 */
	private int termIndex;
	private ListView unitListView;
	private Context mContext;
	/**
	 * Replaced by initProgressDialog at every download start, so the handler always acts on the
	 * dialog of the latest download.
	 */
	private ProgressDialog m_pDialog;  
    /**
     * Unit counts for books indexed from 6: initBook reads entry termIndex - 6, so termIndex 6
     * gets 12 units and termIndex 11 gets 5.
     */
    private int[] unitCountArray = {12, 12, 12, 10, 10, 5};
    //当前积分
    public int totalPoints = 0;
    /**
     * Opened in onCreate; holds history_term, historyUnit, download_count and viewBg.
     */
    SharedPreferences pref ;
    //服务器ip
    String ip = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unit_view);
        mContext = this;
        // Reads the server address from the online config off the main thread; until this finishes
        // ip stays null and the click handlers fall back to a default server.
        new Thread(new Runnable(){
        	
        	 public void run() {
        		 ip =  AppConnect.getInstance(mContext).getConfig("wordsmidIp");
        	 }
       }).start();
     
        // Must run before the adapter is set and before showHistoryDialog, because both index
        // unitList.
        initDataList();
        unitListView = (ListView)findViewById(R.id.unit_view_list);
        unitListView.setDividerHeight(20);
        unitListView.setAdapter(new UnitListAdapter());
        pref = getSharedPreferences("wordsmidexam_pref_name",0);
        RelativeLayout titleView = (RelativeLayout)findViewById(R.id.unit_view_title);
        // Picks the title image by adding termIndex to the first title drawable id, which relies
        // on those drawables having consecutive resource ids.
        titleView.setBackgroundResource(R.drawable.unit_view_title_bg01 + termIndex);
        initBackListener();
        // A saved unit only matches this list when the previously opened book is the same one;
        // otherwise the stale historyUnit is dropped.
        if(termIndex == pref.getInt("history_term", -1)){
        	showHistoryDialog();
        }else{
        	//换了一本书，上次播放的单元不属于这本书
        	pref.edit().remove("historyUnit").commit();
        }
        // Written after the comparison above, so the next visit compares against this book.
        pref.edit().putInt("history_term", termIndex).commit();
    }
    
    public void initDataList()
    {
    	 // The activity must be started with a termIndex extra; getExtras() is dereferenced
    	 // directly.
    	 termIndex = getIntent().getExtras().getInt("termIndex");
    	 unitList = new ArrayList<String>();
    	 switch (termIndex){
 			case 0:
 				initAC();
 				break;
 			case 1:
 				initDF();
 				break;
 			case 2:
 				initGK();
 				break;
 			case 3:
 				initLO();
 				break;
 			case 4:
 				initPR();
 				break;
 			case 5:
 				initS();
 				break;
 			default:
 				// Any other index is a textbook with numbered units; see initBook.
 				initBook(termIndex);
 				break;
         }

    }
    
    
    public void initBackListener()
    {
    	 View backBtn = findViewById(R.id.back);
         backBtn.setOnClickListener(new View.OnClickListener(){
     	@Override
			public void onClick(View v) {
				finish();
				
			}});
    }
    /**
     * Relies on historyUnit being a valid index into the current unitList, which onCreate
     * guarantees by removing it when the book changed.
     */
    public void showHistoryDialog(){
    	//没有播放记录时为-1，不弹出提示框
    	int unit = pref.getInt("historyUnit", -1);
    	if(unit!=-1){
    		createOrdinaryDialog("你上次播放的是:" + unitList.get(unit));
    	}
    }
    
    public void onResume(){
    	super.onResume();
    	// Asks the points service for the balance with this activity as notifier; the answer comes
    	// back through getUpdatePoints, which sets the totalPoints that the download dialog
    	// checks.
    	AppConnect.getInstance(this).getPoints(this);
    	RelativeLayout layout = (RelativeLayout)findViewById(R.id.unitview_layout);
 		// The background is picked by adding the stored viewBg index (0 when unset) to the first
 		// background drawable id.
 		layout.setBackgroundResource(R.drawable.show_view_bg01 +pref.getInt("viewBg", 0));
    }

    /**
     * strMsg is the network-specific warning; urlStr is the unit URL without extension, and it is
     * passed unchanged to downloadFile.
     */
    public void createDownloadTipDialog(String strMsg, final String urlStr, final int position)
    {
     AlertDialog dlg = new AlertDialog.Builder(this)
     .setTitle("提示")
     .setMessage(strMsg)
     .setPositiveButton("下载", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dif, int whichButton) {
      // With download_count at 0 or 1 the download is free; from 2 on it needs at least 3 points.
      // downloadFile spends the points only after a successful download.
      if(totalPoints>=3){
    	  downloadFile(urlStr,position);
      }else if(pref.getInt("download_count",0)<2){
    	 //免费下载
    	  downloadFile(urlStr,position);
      }else{
    	  createGetPointsTipDialog(getResources().getString(R.string.points_tip));
      	}
      }
     })
     .setNegativeButton("取消", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dif, int whichButton) {
       return;
      }
     })
     .create();
     dlg.show();
     }
    
    
    /**
     * Runs the download on a worker thread: first url + ".txt", then url + ".mp3", into files
     * named termIndex_position. Along the way it posts a start message, running byte counts and
     * finally a success or failure message to myHandler. A txt failure marks the whole download as
     * failed, but the mp3 is still fetched before both files are removed.
     */
    public void downloadFile(final String url, final int position)
    {
    	// Created before the thread starts so the start message has a dialog to show.
    	initProgressDialog();
    	 new Thread(new Runnable()
    	 {
    		 public void run() {
    			boolean succeed = true;
    	        BufferedOutputStream bos = null;
    	        BufferedInputStream bis = null;
    	        File tempFileMp3 = null;
    	        File tempFileTxt = null;
    	        //用于向主线程传递更新UI消息
    	        Message msg01 = new Message();
    	        msg01.what = 305218067;
    	        // Sent first so the progress dialog is visible before any network wait.
    	        myHandler.sendMessage(msg01); 
    	        try {
    	            //下载文件
    	            int tempValue = 0;
                    byte[] tempByte = new byte[1024];
                    // Same base name the adapter checks and the player receives; for example
                    // termIndex 2 and position 4 give .../2_4.
                    String fileName = BCconstant.WORDS_DIR_PATH + "/" + termIndex + "_" + position;
                    //下载txt文件
                    tempFileTxt = new File(fileName + ".txt");
                    if(!tempFileTxt.exists()){
                    	tempFileTxt.createNewFile();
                    }
                    // Opening with false truncates earlier content, so a retry never appends to a
                    // partial file.
                    bos = new BufferedOutputStream(new FileOutputStream(tempFileTxt, false));
                    URL urlObject = new URL(url + ".txt");
    				URLConnection connection = urlObject.openConnection();
                    //设置请求超时为10s 
                    connection.setConnectTimeout(10*1000); 
                    //设置读数据超时为30s 
                    connection.setReadTimeout(30*1000); 
                    InputStream inputStream = connection.getInputStream(); 
                    bis = new BufferedInputStream(inputStream);
    	            while (true) 
    	            {
    	                tempValue = bis.read(tempByte, 0, tempByte.length);
    	                if (tempValue == -1) 
    	                {
    	                	// An empty stream counts as a failure, so an empty server reply cannot
    	                	// leave an empty text file.
    	                	if(tempFileTxt.length()==0){
    	                		Log.v("info", " txt size is 0");
    	                		succeed = false;
    	                	}
    	                    break;
    	                } 
    	                bos.write(tempByte, 0, tempValue);
    	                bos.flush();
    	            }
    	            bis.close();
    	            bos.close();
    	        } 
    	        catch (Exception e)
    	        {
    	        	Log.v("info", "download txt failed");
    	        	succeed = false;
    	            e.printStackTrace();
    	        }
    	        
    	        try 
    	        {
    	            int tempValue = 0;
                    // A larger buffer for the audio; every chunk written also sends a progress
                    // message.
                    byte[] tempByte = new byte[1024*100];
                    String fileName = BCconstant.WORDS_DIR_PATH + "/" + termIndex + "_" + position;
                   
                    //下载mp3文件
                    tempFileMp3 = new File(fileName + ".mp3");
                    if(!tempFileMp3.exists()){
                    	tempFileMp3.createNewFile();
                    }
                    bos = new BufferedOutputStream(new FileOutputStream(tempFileMp3, false));
                    URL urlObject = new URL(url + ".mp3");
    				URLConnection connection = urlObject.openConnection();
                    //设置请求超时为10s 
                    connection.setConnectTimeout(10*1000); 
                    //设置读数据超时为30s 
                    connection.setReadTimeout(30*1000); 
                    InputStream inputStream = connection.getInputStream(); 
                    bis = new BufferedInputStream(inputStream);
    	            while (true) 
    	            {
    	                int count = bis.read(tempByte, 0, tempByte.length);
    	                if (count == -1) 
    	                {
    	                    break;
    	                }
    	            	
    	                bos.write(tempByte, 0, count);
    	                //用于向主线程传递更新UI消息，what为已下载的字节数
    					Message msg02 = new Message();
    					tempValue += count;
    					// The progress message code is the running byte total. The dialog maximum
    					// is 2000000, so 500000 bytes received shows a quarter of the bar.
    					msg02.what = tempValue;
    					myHandler.sendMessage(msg02);
    	            }
    	        }
    	        catch (Exception e)
    	        {
    	        	succeed = false;
    	            e.printStackTrace();
    	        }
    	        finally 
    	        {
    	            // Closes the mp3 streams whether or not the copy threw; close errors are
    	            // ignored.
    	            if (bis != null) 
    	            {
    	                try 
    	                {
    	                    bis.close();
    	                } 
    	                catch (IOException e) 
    	                {
    	                }
    	            }
    	            if (bos != null) 
    	            {
    	                try 
    	                {
    	                    bos.close();
    	                } 
    	                catch (IOException e) 
    	                {
    	                }
    	            }
    	        }
    	        
    	        //判断文件大小，当文件大小小于200000字节的时候，按照失败处理
    	        if(tempFileMp3.length() < 200000){
    	        	succeed = false;
    	        }
    	        // On failure both files are removed, so the adapter's mp3 existence check keeps
    	        // showing the download button for this row.
    	        if(!succeed){
    	        	//下载失败，删除已有文件
    	        	if (tempFileMp3.exists()){
        	        	tempFileMp3.delete();
        	        }
    	        	if(tempFileTxt.exists()){
        	        	tempFileTxt.delete();
        	        }
    	        	//用于向主线程传递更新UI消息
					Message msg03 = new Message();
					msg03.what = 3421328;
					myHandler.sendMessage(msg03);
    	        }else{
    	        	//记录一次下载
    	        	int tempValue = pref.getInt("download_count", 0);
    	        	// download_count counts earlier successes: at 0 and 1 nothing is spent, so the
    	        	// third success and every later one spend 3 points.
    	        	if(tempValue>1){
    	        		AppConnect.getInstance(UnitChooseActivity.this).spendPoints(3, UnitChooseActivity.this);
    	        	}
        			tempValue++;
        			// commit writes synchronously, so the new count is stored before the success
        			// message is sent.
        			pref.edit().putInt("download_count", tempValue).commit();
    	        	//下载成功
    	        	Message msg04 = new Message();
    	        	msg04.what = 3359523;
    	        	// arg1 carries the row position so the handler can update that row's buttons.
    	        	msg04.arg1 = position;
					myHandler.sendMessage(msg04);
    	        }
    		}
    	 }).start();
    	
    }
    
    
    /**
     * Same flow as downloadFile, except for four things. It first deletes both existing files. It
     * treats mp3 results under 1000000 bytes as failures. It spends 5 points once two downloads
     * are recorded. It is called straight from the reload dialog.
     */
    public void reDownloadFile(final String url, final int position)
    {
    	initProgressDialog();
    	 new Thread(new Runnable()
    	 {
    		 public void run() {
    			//删除原来的文件
    			 File delFileTxt = new File(BCconstant.WORDS_DIR_PATH + "/" + termIndex + "_" + position + ".txt");
    			 if(delFileTxt.exists()){
    				 delFileTxt.delete();
    			 }
    			 File delFileMp3 = new File(BCconstant.WORDS_DIR_PATH + "/" + termIndex + "_" + position + ".mp3");
    			 if(delFileMp3.exists()){
    				 delFileMp3.delete();
    			 }
    			 
    			boolean succeed = true;
    	        BufferedOutputStream bos = null;
    	        BufferedInputStream bis = null;
    	        File tempFileMp3 = null;
    	        File tempFileTxt = null;
    	      //用于向主线程传递更新UI消息
    	        Message msg01 = new Message();
    	        msg01.what = 305218067;
    	        myHandler.sendMessage(msg01); 
    	        try {
    	            //下载文件
    	            int tempValue = 0;
                    byte[] tempByte = new byte[1024];
                    String fileName = BCconstant.WORDS_DIR_PATH + "/" + termIndex + "_" + position;
                    //下载txt文件
                    tempFileTxt = new File(fileName + ".txt");
                    if(!tempFileTxt.exists()){
                    	tempFileTxt.createNewFile();
                    }
                    bos = new BufferedOutputStream(new FileOutputStream(tempFileTxt, false));
                    URL urlObject = new URL(url + ".txt");
    				URLConnection connection = urlObject.openConnection();
                    //设置请求超时为10s 
                    connection.setConnectTimeout(10*1000); 
                    //设置读数据超时为30s 
                    connection.setReadTimeout(30*1000); 
                    InputStream inputStream = connection.getInputStream(); 
                    bis = new BufferedInputStream(inputStream);
    	            while (true) 
    	            {
    	                
    	                tempValue = bis.read(tempByte, 0, tempByte.length);
    	                if (tempValue == -1) 
    	                {
    	                	if(tempFileTxt.length()==0){
    	                		Log.v("info", " txt size is 0");
    	                		succeed = false;
    	                	}
    	                    break;
    	                } 
    	                bos.write(tempByte, 0, tempValue);
    	                bos.flush();
    	            }
    	            bis.close();
    	            bos.close();
    	        } 
    	        catch (Exception e)
    	        {
    	        	Log.v("info", "download txt failed");
    	        	succeed = false;
    	            e.printStackTrace();
    	        }
    	        
    	        try 
    	        {
    	            int tempValue = 0;
                    byte[] tempByte = new byte[1024*100];
                    String fileName = BCconstant.WORDS_DIR_PATH + "/" + termIndex + "_" + position;
                   
                    //下载mp3文件
                    tempFileMp3 = new File(fileName + ".mp3");
                    if(!tempFileMp3.exists()){
                    	tempFileMp3.createNewFile();
                    }
                    bos = new BufferedOutputStream(new FileOutputStream(tempFileMp3, false));
                    URL urlObject = new URL(url + ".mp3");
    				URLConnection connection = urlObject.openConnection();
                    //设置请求超时为10s 
                    connection.setConnectTimeout(10*1000); 
                    //设置读数据超时为30s 
                    connection.setReadTimeout(30*1000); 
                    InputStream inputStream = connection.getInputStream(); 
                    bis = new BufferedInputStream(inputStream);
    	            while (true) 
    	            {
    	                int count = bis.read(tempByte, 0, tempByte.length);
    	                if (count == -1) 
    	                {
    	                    break;
    	                } 
    	                bos.write(tempByte, 0, count);
    	                //用于向主线程传递更新UI消息，what为已下载的字节数
    					Message msg02 = new Message();
    					tempValue += count;
    					msg02.what = tempValue;
    					myHandler.sendMessage(msg02);
    	            }
    	        }
    	        catch (Exception e)
    	        {
    	        	succeed = false;
    	            e.printStackTrace();
    	        }
    	        finally 
    	        {
    	            if(bis != null) 
    	            {
    	                try 
    	                {
    	                    bis.close();
    	                } 
    	                catch (IOException e) 
    	                {
    	                }
    	            }
    	            if (bos != null) 
    	            {
    	                try 
    	                {
    	                    bos.close();
    	                } 
    	                catch (IOException e) 
    	                {
    	                }
    	            }
    	        }
    	        
    	        //判断文件大小，当文件大小小于1000000字节的时候，按照失败处理
    	        if(tempFileMp3.length() < 1000000){
    	        	succeed = false;
    	        }
    	        if(!succeed){
    	        	//下载失败，删除已有文件
    	        	if (tempFileMp3.exists()){
        	        	tempFileMp3.delete();
        	        }
    	        	if(tempFileTxt.exists()){
        	        	tempFileTxt.delete();
        	        }
    	        	//用于向主线程传递更新UI消息
					Message msg03 = new Message();
					msg03.what = 3421328;
					myHandler.sendMessage(msg03);
    	        }else{
    	        	//记录一次下载
    	        	int tempValue = pref.getInt("download_count", 0);
    	        	// Same counting as downloadFile: the spend applies only when download_count is
    	        	// already 2 or more.
    	        	if(tempValue>1){
    	        		AppConnect.getInstance(UnitChooseActivity.this).spendPoints(5, UnitChooseActivity.this);
    	        	}
        			tempValue++;
        			pref.edit().putInt("download_count", tempValue).commit();
    	        	//下载成功
    	        	Message msg04 = new Message();
    	        	msg04.what = 3359523;
    	        	msg04.arg1 = position;
					myHandler.sendMessage(msg04);
    	        }
    		}
    	 }).start();
    	
    }
  //在主线程处理下载的开始、进度、成功和失败消息
    Handler myHandler = new Handler()
	{  
	    // The handler is a field created while the activity is constructed on the main thread, so
	    // messages from the download threads are handled there. The start code shows the dialog,
	    // the success code closes it and updates the row, and the failure code closes it with a
	    // toast. Any other value is treated as a byte count for the progress bar.
	    public void handleMessage(Message msg) {
	            if(msg.what == 286405139)
	            {
	            	if(m_pDialog != null){
	            		m_pDialog.cancel();
	            	}
	            }
	            else if(msg.what == 3359523)
	            {
	            	// m_pDialog is non-null here because both download methods create it before
	            	// starting their thread.
	            	m_pDialog.cancel();
	            	changeButtonState(msg.arg1);
	            	Toast.makeText(mContext, "下载成功！", 2000).show();
	            }
	            else if(msg.what == 305218067)
	            {
	            	if(m_pDialog != null){
	            		m_pDialog.show();
	            	} 	
	            }
	            else if(msg.what == 3421328)
	            {
	            	   m_pDialog.cancel();
 				       Toast.makeText(mContext, "下载失败！", 3000).show();
	            }
	            else
	            {
	            	if(m_pDialog != null){
	            		m_pDialog.setProgress(msg.what);
	            	}
	            }
		}
	};
	
	public void changeButtonState(int index){
		// Converts the adapter position to an index among the visible child rows; position 7 with
		// first visible position 5 is child 2.
		View view = unitListView.getChildAt(index - unitListView.getFirstVisiblePosition());
		//该行不在屏幕上时，滚回来由getView按文件显示
		if(view == null){
			return;
		}
		view.findViewById(R.id.unit_list_item_load).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.unit_list_item_play).setVisibility(View.VISIBLE);
		view.findViewById(R.id.unit_list_item_reload).setVisibility(View.VISIBLE);
	}
	
	public void initProgressDialog()
	{
		// A fresh dialog for each download. The maximum of 2000000 is in bytes, the same unit as
		// the progress messages.
		m_pDialog = new ProgressDialog(this);  
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); 	
		m_pDialog.setTitle("提示"); 
		m_pDialog.setMessage("下载中，请稍候。。。。(下载过程中，请不要进行其他操作，若提示下载失败，可以重新点击下载)"); 
		m_pDialog.setCancelable(true); 
		m_pDialog.setMax(2000000); 
	}
    
    public void createGetPointsTipDialog(String strMsg)
    {
     AlertDialog dlg = new AlertDialog.Builder(this)
     .setTitle("提示")
     .setMessage(strMsg)
     .setPositiveButton("获取积分", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dif, int whichButton) {
    	  // Opens the points service's offer screen. The new balance is picked up by the getPoints
    	  // call in onResume when the user returns.
    	  AppConnect.getInstance(mContext).showOffers(mContext); 
      }
     })
     .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dif, int whichButton) {
       return;
      }
     })
     .create();
     dlg.show();
     }
    
    public void createOrdinaryDialog(String strMsg)
    {
     AlertDialog dlg = new AlertDialog.Builder(this)
     .setTitle("提示")
     .setMessage(strMsg)
     .setPositiveButton("确定", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dif, int whichButton) {
       return;
      }
     })
     .create();
     dlg.show();
     }
     
    
    //判断是否有可用网络
    public boolean haveInternet()
    {
		ConnectivityManager connMgr = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo info = connMgr.getActiveNetworkInfo(); 
	    Log.v("info", "---------enter");
	    // False when there is no active network or it is not connected; both download buttons
	    // check this before building a URL.
	    return (info != null && info.isConnected());
     }
    
  //判断当前网络状态是利用wifi还是gprs
    public boolean isWifi()
    {
    	ConnectivityManager connec =  (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE); 
    	// Checks only the wifi network's state; the result picks the wording of the download
    	// prompt and does not block mobile downloads.
    	return connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()==NetworkInfo.State.CONNECTED;	
    }
    
    protected void onDestroy() {
       
            super.onDestroy();
    }
    
    /**
     * Builds one row per unitList entry; getItem and getItemId return fixed values, and everything
     * else works by position.
     */
    class UnitListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return unitList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows can be recycled, which is why visibility and all three listeners are set again
			// on every call.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.unit_list_item, parent, false);
			}
			convertView.setBackgroundResource(R.drawable.player_list_bg);
			TextView unitTextView = (TextView)convertView.findViewById(R.id.unit_list_item_unit_text);
			 unitTextView.setText(unitList.get(position));
			final Button loadBtn = (Button)convertView.findViewById(R.id.unit_list_item_load);
			final Button playBtn = (Button)convertView.findViewById(R.id.unit_list_item_play);
			final Button reloadBtn = (Button)convertView.findViewById(R.id.unit_list_item_reload);
			// Path without extension, shared by the existence check, the download file names and
			// the player extra.
			final String path = BCconstant.WORDS_DIR_PATH + "/" + termIndex +"_" + position ; 
			File file = new File(path + ".mp3");
			// Only the mp3 decides the row state; the txt file is not checked.
			if(file.exists())
			{
				loadBtn.setVisibility(View.INVISIBLE);
				playBtn.setVisibility(View.VISIBLE);
				reloadBtn.setVisibility(View.VISIBLE);
			}else
			{
				loadBtn.setVisibility(View.VISIBLE);
				playBtn.setVisibility(View.INVISIBLE);
				reloadBtn.setVisibility(View.INVISIBLE);
			}
			
			loadBtn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					
					//未取到在线配置时使用默认服务器
					if(ip == null){
						ip = "http://203.0.113.10:8080";
					}
           		 	// URL without extension; term 3, unit 0 gives .../englishmidexam/term3/unit0,
           		 	// and the download threads append .txt and .mp3.
           		 	String loadUrl = ip + "/englishmidexam/term"+ termIndex + "/unit" + position;
					if(haveInternet()){
	 		 				if(isWifi()){
	 		 					createDownloadTipDialog("每个单元的单词录音文件大小为2到3M，当前为wifi网络，可放心下载", loadUrl, position);
	 		 				}else{
	 		 					createDownloadTipDialog("每个单元的单词录音文件大小为2到3M，建议使用wifi下载，GPRS下载请注意流量", loadUrl, position);
	 		 				}
	 		 			}else{
	 		 				createOrdinaryDialog("当前没有可用的网络");
	 		 		}	
				}
			 });
			
			reloadBtn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					//提示要删除
					AlertDialog dlg = new AlertDialog.Builder(mContext)
				     .setTitle("提示")
				     .setMessage("如果无法正常播放，可以重新下载录音文件。重新下载会删除以前的文件")
				     .setPositiveButton("重新下载", new DialogInterface.OnClickListener() {
				      public void onClick(DialogInterface dif, int whichButton) {
				    	  
				    	  // Same default server as the download button when the config read has
				    	  // not finished.
				    	  if(ip == null){
				  			  ip = "http://203.0.113.10:8080";
				          }
				    	  String loadUrl = ip + "/englishmidexam/term"+ termIndex + "/unit" + position;
				    	  
				    	   if(haveInternet()){
		       		 		// Goes straight to reDownloadFile without the points dialog used by
		       		 		// the download button.
		       		 		reDownloadFile(loadUrl, position);
		       		 	   }else{
		       		 	   createOrdinaryDialog("当前没有可用的网络");
		       		 	   }	
				    	   
				      }
				     })
				     .setNegativeButton("取消", new DialogInterface.OnClickListener() {
				      public void onClick(DialogInterface dif, int whichButton) {
				       return;
				      }
				     })
				     .create();
				     dlg.show();
				}
			 });
			playBtn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, WordsPlayerActivity.class);
					// The player receives the extension-less path plus the book and unit indices.
					intent.putExtra("wordsMp3Path", path);
					intent.putExtra("termIndex", termIndex);
					intent.putExtra("unitIndex", position);
					startActivity(intent);
				}
			 });
			 return convertView;
		}
	   }

	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
		// Called by the points service after getPoints with this activity as notifier; stores the
		// balance that the download dialog compares with 3.
		totalPoints = pointTotal;
	}

	/**
	 * On failure totalPoints keeps its last value, which is 0 before any answer, so only the two
	 * free downloads are allowed in that case.
	 */
	@Override
	public void getUpdatePointsFailed(String error) {
		
	}
    
	/**
	 * Fixed list for termIndex 0. List order sets the position used in file names and URLs, so
	 * reordering would point rows at other units' downloaded files.
	 */
	public void initAC()
	{
		unitList.add("核心单词A(1)");
		unitList.add("核心单词A(2)");
		unitList.add("核心单词B(1)");
		unitList.add("核心单词B(2)");
		unitList.add("核心单词B(3)");
		unitList.add("核心单词C(1)");
		unitList.add("核心单词C(2)");
		unitList.add("核心单词C(3)");
		unitList.add("核心单词C(4)");
	}

	public void initDF()
	{
		unitList.add("核心单词D(1)");
		unitList.add("核心单词D(2)");
		unitList.add("核心单词D(3)");
		unitList.add("核心单词E(1)");
		unitList.add("核心单词E(2)");
		unitList.add("核心单词F(1)");
		unitList.add("核心单词F(2)");
		unitList.add("核心单词F(3)");
	}
		
	public void initGK()
	{
		unitList.add("核心单词G(1)");
		unitList.add("核心单词G(2)");
		unitList.add("核心单词H(1)");
		unitList.add("核心单词H(2)");
		unitList.add("核心单词I(1)");
		unitList.add("核心单词J(1)");
		unitList.add("核心单词K(1)");

	}

	public void initLO()
	{
		unitList.add("核心单词L(1)");
		unitList.add("核心单词L(2)");
		unitList.add("核心单词M(1)");
		unitList.add("核心单词M(2)");
		unitList.add("核心单词M(3)");
		unitList.add("核心单词N(1)");
		unitList.add("核心单词N(2)");
		unitList.add("核心单词O(1)");

	}

	public void initPR()
	{
		unitList.add("核心单词P(1)");
		unitList.add("核心单词P(2)");
		unitList.add("核心单词P(3)");
		unitList.add("核心单词P(4)");
		unitList.add("核心单词Q(1)");
		unitList.add("核心单词R(1)");
		unitList.add("核心单词R(2)");
	}
	
	/**
	 * termIndex 5 has 15 units, more than any other fixed list.
	 */
	public void initS()
	{
		unitList.add("核心单词S(1)");
		unitList.add("核心单词S(2)");
		unitList.add("核心单词S(3)");
		unitList.add("核心单词S(4)");
		unitList.add("核心单词S(5)");
		unitList.add("核心单词S(6)");
		unitList.add("核心单词T(1)");
		unitList.add("核心单词T(2)");
		unitList.add("核心单词T(3)");
		unitList.add("核心单词T(4)");
		unitList.add("核心单词U(1)");
		unitList.add("核心单词V(1)");
		unitList.add("核心单词W(1)");
		unitList.add("核心单词W(2)");
		unitList.add("核心单词Y(1)");
	}
	
	//书本单词
	public void initBook(int index)
	{
		// For index 7, unitCountArray[1] is 12, giving 第1单元 to 第12单元 at positions 0 to 11.
		for(int i= 0; i< unitCountArray[index -6 ];i++){
			unitList.add("第" + (i+1) + "单元");
		}
	}
}
