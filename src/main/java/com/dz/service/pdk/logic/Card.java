package com.dz.service.pdk.logic;

/**
 * 一张牌: color 1-4, name 3-15 (11 J, 12 Q, 13 K, 14 A, 15 the 2).
 * Its number, as the client sends it and toString prints it, is (color - 1) * 13 + face,
 * where face is 1 for A, 2 for the 2 and the name for 3 to K.
 */
public class Card implements Comparable<Card> {
	private int color;
	private int name;

	public Card(int color, int name) {
		this.color = color;
		this.name = name;
	}

	public Card(int number) {
		this((number - 1) / 13 + 1, (number - 1) % 13 + 1 < 3 ? (number - 1) % 13 + 14 : (number - 1) % 13 + 1);
	}

	public int getName() {
		return name;
	}

	@Override
	public String toString() {
		return String.valueOf((color - 1) * 13 + (name > 13 ? name - 13 : name));
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Card && ((Card) o).color == color && ((Card) o).name == name;
	}

	@Override
	public int hashCode() {
		return color * 16 + name;
	}

	@Override
	public int compareTo(Card o) {
		return Integer.compare(name, o.name);
	}
}
