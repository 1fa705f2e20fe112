/*
 * Lists the saved words handed over by the caller, reusing the player's row layout for the word
 * and its explanation. The list arrives whole as a serialized Intent extra, so this screen never
 * reads the database itself.
 */
package com.dormerel.wordsPlayerMidExam;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerel.common.WordsModel;

import java.util.ArrayList;

//生词本：显示一个单元的生词和解释
public class NewWordsActivity extends Activity {

	private ArrayList<WordsModel> newWordsList;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newwords_view);
		// Every adapter call reads this field, so the caller must supply the extra under
		// newWordsList.
		newWordsList = (ArrayList<WordsModel>) getIntent().getSerializableExtra("newWordsList");
		ListView listView = (ListView) findViewById(R.id.newwords_list);
		//没有生词时显示提示
		listView.setEmptyView(findViewById(R.id.newwords_noword));
		listView.setAdapter(new NewWordsAdapter());
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back only finishes the screen; there is nothing here to save.
				finish();
			}
		});
	}

	class NewWordsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count follows the list size, so an empty list makes the empty view appear.
			return newWordsList.size();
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
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.player_list_item, parent, false);
			}
			((TextView) convertView.findViewById(R.id.player_list_item_word)).setText(newWordsList.get(position).getWord());
			((TextView) convertView.findViewById(R.id.player_list_item_paraphrase)).setText(newWordsList.get(position).getExplain());
			return convertView;
		}
	}
}
