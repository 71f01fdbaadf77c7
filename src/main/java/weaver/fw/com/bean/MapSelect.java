package weaver.fw.com.bean;

/**
 * A map SDK choice shown in a single-choice list: its name is the text, its index the saved
 * value (0 Gaode, 1 Tencent, 2 Google).
 */
public class MapSelect implements CharSequence {

	public final String name;
	public final int index;

	public MapSelect(String name, int index) {
		this.name = name == null ? "" : name;
		this.index = index;
	}

	@Override
	public int length() {
		return name.length();
	}

	@Override
	public char charAt(int i) {
		return name.charAt(i);
	}

	@Override
	public CharSequence subSequence(int start, int end) {
		return name.subSequence(start, end);
	}

	@Override
	public String toString() {
		return name;
	}
}
