package com.elrorio.inet.transfer;

public class PropertyEvent extends AbstractTransferEvent {
	private String name;
	private String value;
	private static final String[] strings = new String[2];

	public PropertyEvent(Object source, String name, String value) {
		super(source);
		this.name = name;
		this.value = value;
	}

	@Override
	public void accept(EventVisitor visitor) {
		if (visitor == null) {
			return;
		}
		visitor.onEvent(this);
	}

	public String getValue() {
		return this.value;
	}

	public String getName() {
		return this.name;
	}

	@Override
	public String toString() {
		return strings[0] + this.name + strings[1] + this.value;
	}

	static {
		char[] chars = "".toCharArray();

		for (int i = 0; i < chars.length; ++i) {
			chars[i] ^= i % 5 > 3 ? '\u0004' : (i % 5 > 2 ? 'r' : (i % 5 > 1 ? '\u001b' : (i % 5 > 0 ? 'g' : 'V')));
		}

		strings[0] = (new String(chars)).intern();
		chars = "".toCharArray();

		for (int i = 0; i < chars.length; ++i) {
			chars[i] ^= i % 5 > 3 ? '\u0004' : (i % 5 > 2 ? 'r' : (i % 5 > 1 ? '\u001b' : (i % 5 > 0 ? 'g' : 'V')));
		}

		strings[1] = (new String(chars)).intern();
	}
}
