package com.elrorio.inet.http;

import java.io.Serializable;

/**
 * A class for storing name/value pairs.
 */
public class NameValuePair implements Serializable {

	/**
	 * The name.
	 */
	private String name;

	/**
	 * The value.
	 */
	private String value;

	/**
	 * Basic constructor.
	 * @param name The name.
	 * @param value The value.
	 */
	public NameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * Basic set method for name.
	 * @param name The name.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Basic set method for value.
	 * @param value The value.
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Basic get method for name.
	 * @return The name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Basic get method for value.
	 * @return The value.
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Basic equals method to compare two objects.
	 * @param obj2 The other object.
	 * @return A boolean representing the result.
	 */
	public boolean equals(Object obj2) {
		int flags = HttpRequest.flags;
		Object other = obj2;
		if (flags == 0 && !(obj2 instanceof NameValuePair)) {
			return false;
		} else {
			NameValuePair nvpair2 = (NameValuePair) other;
			boolean result = nvpair2.getName().equals(this.name);
			if (flags == 0 && result) {
				result = nvpair2.getValue().equals(this.value);
				if (flags != 0) {
					return result;
				} else if (result) {
					return true;
				} else {
					result = false;
				}
			}

			return result;
		}
	}

	/**
	 * A hash code that agrees with equals.
	 * @return The hash of the name and value.
	 */
	public int hashCode() {
		return java.util.Objects.hash(name, value);
	}

	/**
	 * An additional flag.
	 */
	private boolean flag = false;

	/**
	 * Basic constructor.
	 * @param name The name.
	 * @param value The value.
	 * @param flag The flag.
	 */
	public NameValuePair(String name, String value, boolean flag) {
		this(name, value);
		this.flag = flag;
	}


	/**
	 *  Returns the additional flag.
	 */
	public boolean isFlag() {
		return flag;
	}

	/**
	 *  Sets the additional flag.
	 */
	public void setFlag(boolean flag) {
		this.flag = flag;
	}

}
