/*
 * Holds one player's id, whether the seat is a real person, the live hand, the cards just played,
 * and a play flag. The constructor calls init, which clears both lists and sets play to false,
 * while clearOut empties only the played cards. getCards and getOutcards return the lists
 * themselves, so callers change this player's state through them.
 */
package com.dz.service.pdk.logic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Player {
	private int pid;// 玩家id
	private boolean person;// 是否为真人
	private List<Card> cards = new ArrayList<Card>();// 牌
	private List<Card> outcards = new ArrayList<Card>();// 出的牌
	private boolean play;// 是否在出牌
	/**
	 * getPokeType works out the type from outcards through PlayLogic and does not read this field.
	 */
	public int pokeType = 0;// 上次出牌类型

	public Player(int pid, boolean person) {
		this.pid = pid;
		this.person = person;
		this.init();
	}

	public void init() {
		play = false;
		clear();
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public List<Card> getCards() {
		return cards;
	}

	public int getPokeType() {
		return PlayLogic.getPokeType(getOutcards());
	}

	public void setPokeType(int pokeType) {
		this.pokeType = pokeType;
	}

	public void addCards(Card card) {
		cards.add(card);
	}

	public void addAllCards(List<Card> card) {
		cards.addAll(card);
	}

	/**
	 * removeAll drops every hand card equal to any card in outcards, so all duplicates of an equal
	 * card go.
	 */
	public void removeCards(List<Card> outcards) {
		this.cards.removeAll(outcards);
	}

	public List<Card> getOutcards() {
		return outcards;
	}

	public void addOutcards(Card outcard) {
		this.outcards.add(outcard);
	}

	public void addOutcards(List<Card> outcard) {
		this.outcards.addAll(outcard);
	}

	public boolean isPerson() {
		return person;
	}

	public void clear() {
		cards.clear();
		outcards.clear();
	}

	public void clearOut() {
		outcards.clear();
	}

	/**
	 * Orders the hand by Card's natural order, not by PlayLogic.sort.
	 */
	public void sort() {
		Collections.sort(cards);
	}

	public void outSort() {
		Collections.sort(outcards);
	}

	public int size() {
		return cards.size();
	}

	public int outSize() {
		return outcards.size();
	}

	public Card getCard(int index) {
		return cards.get(index);
	}

	public Card getOutCard(int index) {
		return outcards.get(index);
	}

	public boolean isPlay() {
		return play;
	}

	public void setPlay(boolean play) {
		this.play = play;
	}

}
