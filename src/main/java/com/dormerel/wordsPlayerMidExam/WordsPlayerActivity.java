/*
 * Shows the word list of one unit and drives audio playback for it. onCreate takes the unit's
 * path, term and unit numbers from the launching intent, parses the '.txt' word file beside the
 * audio into three parallel lists that WordsListAdapter renders, then starts PlayerService with
 * the matching '.mp3', or first shows a one-time tip whose button starts it. Play and pause
 * requests reach the player as broadcasts. Long-pressing a row saves that word through
 * MyDataBaseHelper, and the new-words button passes this unit's saved words to NewWordsActivity.
 * Leaving sets PlayerService.isRelease, and onDestroy stops the service.
 */
package com.dormerel.wordsPlayerMidExam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dormerel.common.MyDataBaseHelper;
import com.dormerel.common.WordsModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class WordsPlayerActivity extends Activity {

	private WordsListAdapter listAdapter;
	/**
	 * Parallel lists: index i of wordsList, pronounceList and explainList describe the same row,
	 * and every parse branch appends to all three together.
	 */
	private ArrayList<String> wordsList;
	private ArrayList<String> pronounceList;
	private ArrayList<String> explainList;
	private Intent intentService;
	/**
	 * Path without extension; '.txt' is appended for the word file and '.mp3' for the audio.
	 */
	private String filePath;
	/**
	 * Counts row views inflated while isInit is still true; the count is only logged.
	 */
	private int visibleItemCount;
	private SharedPreferences pref;
	/**
	 * Background index 0-5 chosen in the dialog, persisted only when the dialog is confirmed.
	 */
	private int bgResId;
	private LinearLayout layout;
	/**
	 * termIndex picks both the line format loadWords parses and whether the adapter shows
	 * pronunciations.
	 */
	private int termIndex,unitIndex;
	private MyDataBaseHelper dbHelper;
	private Context mContext;
	/**
	 * Stays true until the ListView first hands back a recycled row.
	 */
	private boolean isInit = true;
	private Button pauseBtn;
	private ListView mListView;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_view);
		
		dbHelper = new MyDataBaseHelper();
		mContext = this;
		intentService = new Intent();
		wordsList = new ArrayList<String>();
		pronounceList = new ArrayList<String>();
		explainList = new ArrayList<String>();
		mListView = (ListView) this.findViewById(R.id.player_view_list);
		pauseBtn = (Button) findViewById(R.id.pause);
		// The intent must carry extras with 'wordsMp3Path', 'termIndex' and 'unitIndex'.
		filePath = this.getIntent().getExtras().getString("wordsMp3Path");
		termIndex = this.getIntent().getExtras().getInt("termIndex");
		unitIndex = this.getIntent().getExtras().getInt("unitIndex");
		listAdapter = new WordsListAdapter();
		// Words are loaded before the adapter is attached, so the first layout already sees the
		// full list.
		loadWords(filePath + ".txt");
		mListView.setDividerHeight(10);
		mListView.setAdapter(listAdapter);
		pref = this.getSharedPreferences("wordsmidexam_pref_name", 0);
		layout = (LinearLayout) findViewById(R.id.player_view_layout);
		// The saved index is added to show_view_bg01, relying on show_view_bg01..06 having
		// consecutive ids; index 2 gives 0x7f02000f, which is show_view_bg03.
		layout.setBackgroundResource(R.drawable.show_view_bg01 + pref.getInt("viewBg", 0));
		
		// On the first play, the player starts only from the tip dialog's button; later plays
		// start it immediately.
		boolean isFirsPlayTip = pref.getBoolean("first_play", true);
		if(isFirsPlayTip){
			createTipDialog(this.getResources().getString(R.string.first_play_tip));
			pref.edit().putBoolean("first_play", false).commit();
		}else{
			startPlayer();
		}
		
		initButtonClickListener();
		initListListener();
		
		// Records this unit as the last one played.
		pref.edit().putInt("historyUnit", unitIndex).commit();
	}
	
	public void initListListener(){
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Opens the database for each long press and closes it after the insert; position
				// indexes all the parallel lists.
				dbHelper.open(mContext);
				WordsModel model = new WordsModel();
				model.setTerm(termIndex);
				model.setUnit(unitIndex);
				model.setWord(wordsList.get(position));
				model.setExplain(explainList.get(position));
				dbHelper.insertData(model);
				Toast.makeText(mContext, "添加成功",2000).show();
				dbHelper.close();
				return true;
				
			}
		});
	}
	
	public void initButtonClickListener(){
		
		Button button = (Button) findViewById(R.id.playerview_newwords);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sets the static flag shared with PlayerService before this activity finishes.
				PlayerService.isRelease = true;
				dbHelper.open(mContext);
				// Reads this unit's saved words before switching screens and passes them to
				// NewWordsActivity as an extra.
				ArrayList<WordsModel> modelList = dbHelper.queryUnit(termIndex, unitIndex);
				dbHelper.close();
				
				Intent intent = new Intent();
				intent.setClass(mContext, NewWordsActivity.class);
				intent.putExtra("newWordsList",modelList);
				mContext.startActivity(intent);
				WordsPlayerActivity.this.finish();
			}
		});
		
		pauseBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button's label holds the play state: showing the play text means playback is
				// paused, so a tap resumes it and flips the label to pause.
				if(pauseBtn.getText().equals("播放")){
				sendPlayerMessage();
				pauseBtn.setText("暂停");
				}else{
					sendPauseMessage();
					pauseBtn.setText("播放");
				}
			}
		});
		
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PlayerService.isRelease = true;
				WordsPlayerActivity.this.finish();
			}
		});
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch(keyCode){
		// The back key is consumed here (true is returned) after the release flag is set.
		case KeyEvent.KEYCODE_BACK:			
			PlayerService.isRelease = true;
			finish();
			break;	
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	
	/**
	 * Broadcasts a request to jump playback to the given time under the action
	 * 'click.item.player'.
	 */
	public void sendClickPlayerMessage(int time){
		Intent intent = new Intent();
		intent.putExtra("clickPlayTime", time);
		intent.setAction("click.item.player");
		sendBroadcast(intent);
	}
	public void sendPauseMessage(){
		Intent intent = new Intent();
		intent.setAction("click.pause");
		sendBroadcast(intent);
	}
	
	public void sendPlayerMessage(){
		Intent intent = new Intent();
		intent.setAction("click.player");
		sendBroadcast(intent);
	}

	public void startPlayer() {
		// intentService is kept as a field so onDestroy can stop the same service.
		intentService.putExtra("dataSource", filePath + ".mp3");
		intentService.setClass(this, PlayerService.class);
		this.startService(intentService);
	}

	public void createTipDialog(String strMsg) {
		AlertDialog dlg = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage(strMsg)
				.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dif, int whichButton) {
						// Starts playback only when the user taps the dialog's positive button.
						startPlayer();
					}
				}).create();
		dlg.show();
	}

	/**
	 * Parses the word file as UTF-8 into the three lists, one row per line; the format depends on
	 * termIndex.
	 */
	public void loadWords(String file) {
		File mFile = new File(file);
		FileInputStream mFileInputStream = null;
		try {
			mFileInputStream = new FileInputStream(mFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A missing file leaves the lists empty, so the list shows no rows.
			return;
		}
		InputStreamReader mInputStreamReader = null;
		try {
			mInputStreamReader = new InputStreamReader(mFileInputStream, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		BufferedReader mBufferedReader = new BufferedReader(mInputStreamReader);
		try {
			String data = "";
			String word ="";
			String explain="";
			if(termIndex < 6){
				while ((data = mBufferedReader.readLine()) != null) {
					// Terms below 6: for '[00:01.23]apple n. fruit', tempStr is 'apple n. fruit'
					// and dotIndex is 7. The last space before the dot (5) splits it, giving word
					// 'apple' and explain ' n. fruit'. A line without a dot becomes all word.
					String tempStr = data.substring(data.indexOf("]") + 1);
					int dotIndex = tempStr.indexOf(".");
					if(dotIndex == -1){
						word = tempStr;
						explain = "";
					}else{
						word = tempStr.substring(0,dotIndex);
						int spaceIndex = word.lastIndexOf(" ");
						
						if(spaceIndex == -1){
							word = word.substring(0,dotIndex);
							explain = tempStr.substring(dotIndex);
						}else{
							word = word.substring(0, spaceIndex);
							explain = tempStr.substring(spaceIndex);
						}
					}
					
					wordsList.add(word);
					pronounceList.add("");
					explainList.add(explain);
				}
			}
			
			// Terms 6-9: 'apple [ap] n. fruit' gives word 'apple ', pronounce '[ap]' and explain '
			// n. fruit'. A line without '[', or with ']' before it, is trimmed into the word
			// alone.
			if(termIndex > 5 && termIndex < 10){
				while ((data = mBufferedReader.readLine()) != null) {
					int leftIndex = data.indexOf("[");
					int rightIndex = data.indexOf("]");
					String pronounce;
					if(leftIndex == -1 || rightIndex < leftIndex){
						word = data.trim();
						pronounce = "";
						explain = "";
					}else{
						word = data.substring(0, leftIndex);
						pronounce = data.substring(leftIndex, rightIndex + 1);
						explain = data.substring(rightIndex + 1);
					}
					
					wordsList.add(word);
					pronounceList.add(pronounce);
					explainList.add(explain);
					
				}
			}
			// Runs for every term, but an earlier loop leaves the reader at end of file, so rows
			// come from here only when termIndex is 10 or more. For '[00:01.23]apple n. fruit',
			// the text between ']' (9) and the first space (15) is 'apple', and explain is 'n.
			// fruit'.
			while ((data = mBufferedReader.readLine()) != null) {
				int spaceIndex = data.indexOf(" ");
				int rightIndex = data.indexOf("]");
				if(spaceIndex != -1 && rightIndex != -1){
					word = data.substring(rightIndex + 1,spaceIndex);
					explain = data.substring(spaceIndex).trim();
				}else{
					word = data.trim();
					explain = "";
				}
				
				wordsList.add(word);
				pronounceList.add("");
				explainList.add(explain);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		// Closing the buffered reader also closes the wrapped reader and stream.
		try {
			mBufferedReader.close();
			mInputStreamReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses 'm:ss.xx' where xx is hundredths: '01:02.34' gives 60000 + 2000 + 340 = 62340 ms.
	 * Both ':' and '.' must be present.
	 */
	public int timeToMsec(String timeStr) {
		int indexTwoPoint = timeStr.indexOf(":");
		int indexOnePoint = timeStr.indexOf(".");
		int minute = Integer.valueOf(timeStr.substring(0, indexTwoPoint));
		int sec = Integer.valueOf(timeStr.substring(indexTwoPoint + 1,
				indexOnePoint));
		int fake_mSec = Integer.valueOf(timeStr.substring(indexOnePoint + 1));
		int mSec = minute * 60 * 1000 + sec * 1000 + fake_mSec * 10;
		return mSec;
	}
	
	class WordsListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return wordsList.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are addressed by position into the parallel lists, so no item object or id is
			// supplied.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each inflation before the first recycled row arrives is counted, which approximates
			// the number of rows on screen.
			if(convertView == null){				
				if(isInit){
					visibleItemCount ++;
					Log.v("info", "itemCount:" + visibleItemCount);
				}
				convertView = getLayoutInflater().inflate(R.layout.player_list_item, parent, false);
				
			
			} else{
				isInit = false;
			}
			
			convertView.setBackgroundResource(R.drawable.player_list_bg);
			
			TextView wordTextView  = (TextView) convertView.findViewById(R.id.player_list_item_word);
			wordTextView.setText(wordsList.get(position));
			
			TextView pronounceTextView  = (TextView) convertView.findViewById(R.id.player_list_item_pronounce);

			// Pronunciation is shown only for terms 6-9, using an asset font that is loaded each
			// time a row is bound.
			if(termIndex > 5 && termIndex < 10){
				pronounceTextView.setVisibility(View.VISIBLE);
				//设置显示音标的字体
				Typeface fontFace = Typeface.createFromAsset(getAssets(),"fonts/Aarial.ttf");
				pronounceTextView.setTypeface(fontFace);
				pronounceTextView.setText(pronounceList.get(position));
			}
			
			TextView paraphraseTextView  = (TextView) convertView.findViewById(R.id.player_list_item_paraphrase);
			paraphraseTextView.setText(explainList.get(position));			
			Log.v("info", "position:" + position);
			
			return convertView;
		}
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, 0, 0, "更换背景");
		
		return super.onCreateOptionsMenu(menu);
	};

	/**
	 * 菜单项点击响应
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			createBgSetDialog();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	public void createBgSetDialog() {
		View bgChooseView = LayoutInflater.from(this).inflate(
				R.layout.bg_choose_dialog, null);
		RadioGroup rg = (RadioGroup) bgChooseView
				.findViewById(R.id.text_show_view_radio_group);

		// Pre-checks the radio button for the saved index, relying on the six button ids being
		// consecutive.
		int id = pref.getInt("viewBg", 0);
		bgResId = id;
		((RadioButton) bgChooseView.findViewById(R.id.text_show_radio_button01 + id))
				.setChecked(true);
		
		
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup rgroup, int checkedId) {
				// Maps the checked button id back to an index 0-5 and previews that background
				// right away; only the positive button persists it.
				int tempId = R.id.text_show_radio_button01;
				for (int i = 0; i < 6; i++) {
					if (tempId + i == checkedId) {
						bgResId = i;
						layout.setBackgroundResource(R.drawable.show_view_bg01 + i);
					}
				}

			}
		});

		AlertDialog dlg = new AlertDialog.Builder(this).setTitle("背景颜色设置")
				.setView(bgChooseView).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dif, int whichButton) {
						pref.edit().putInt("viewBg", bgResId)
								.commit();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dif, int whichButton) {

					}
				}).create();

		dlg.show();
	}
	
	
	@Override
	public void onPause(){
		
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Stops the service started in startPlayer through the same intent.
		this.stopService(intentService);
		super.onDestroy();
	}
	

}
