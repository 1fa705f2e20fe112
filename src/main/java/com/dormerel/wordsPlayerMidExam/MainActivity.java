/*
 * Shows the twelve books as a grid, and a tap opens the unit list for that book. The tapped grid
 * position is passed on unchanged as termIndex, so the order of bookNames, the cover drawables and
 * the later screens must agree. onCreate also creates the download folder before any unit screen
 * needs it.
 */
package com.dormerel.wordsPlayerMidExam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormerel.common.BCconstant;

import java.io.File;

//启动界面：12本书，点击进入该书的单元列表
public class MainActivity extends Activity {

	//下标即termIndex：0到5为核心单词，6到11为书本单词
	private String[] bookNames = {"核心单词A-C", "核心单词D-F", "核心单词G-K", "核心单词L-O", "核心单词P-R", "核心单词S-Y",
			"书本单词(1)", "书本单词(2)", "书本单词(3)", "书本单词(4)", "书本单词(5)", "书本单词(6)"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// mkdirs does nothing when the folder already exists, so running it on every start changes
		// nothing.
		new File(BCconstant.WORDS_DIR_PATH).mkdirs();
		GridView gridView = (GridView) findViewById(R.id.main_grid_view);
		gridView.setAdapter(new BookGridAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, UnitChooseActivity.class);
				// For example, tapping the seventh cover passes 6, which is the first book-words
				// entry.
				intent.putExtra("termIndex", position);
				startActivity(intent);
			}
		});
	}

	class BookGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Twelve names make twelve cells; getItem and getItemId go unused because the click
			// handler reads only position.
			return bookNames.length;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reusing convertView avoids inflating a new cell every time the grid scrolls.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.main_grid_item, parent, false);
			}
			//封面图片的id连续，term01加上下标
			((ImageView) convertView.findViewById(R.id.main_grid_item_book)).setImageResource(R.drawable.term01 + position);
			((TextView) convertView.findViewById(R.id.main_grid_item_footer)).setText(bookNames[position]);
			return convertView;
		}
	}
}
