/*
 * Carries one saved word with its book index, unit index and explanation. Because it is
 * Serializable, a list of these can travel whole as an Intent extra to the new-words screen.
 */
package com.dormerel.common;

import java.io.Serializable;

//一个生词：所在的书、单元，单词和解释
public class WordsModel implements Serializable {

	/**
	 * A fixed id keeps stored instances readable after the class is rebuilt.
	 */
	private static final long serialVersionUID = 1L;
	private int term;
	private int unit;
	private String word;
	private String explain;

	public int getTerm() {
		return term;
	}

	public void setTerm(int term) {
		this.term = term;
	}

	public int getUnit() {
		return unit;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}
}
