/*
 * Keys that observers register under: a group id, a parent id, a category, or the single
 * all-groups key. A value-carrying key equals only a key of its own class with an equal value
 * string. So a GroupIdKey and a ParentIdKey with the same text are different map keys, even though
 * their hash codes match. A null value makes equals and hashCode throw NullPointerException.
 */
package app.datachange;

public interface DataKey {

	public String getValue();

	public static class GroupIdKey implements DataKey {

		/**
		 * Public and mutable; changing it while the key sits in a HashMap makes lookups miss that
		 * entry.
		 */
		public String value;

		public GroupIdKey(String value) {
			this.value = value;
		}

		public static GroupIdKey of(String groupId) {
			return new GroupIdKey(groupId);
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (obj instanceof GroupIdKey) {
				GroupIdKey o = (GroupIdKey) obj;
				return this.value.equals(o.value);
			}
			return false;
		}

		@Override
		public String getValue() {
			return this.value;
		}

		@Override
		public int hashCode() {
		    return this.value.hashCode();
		}

	}

	public static class ParentIdKey implements DataKey {

		public String value;

		public ParentIdKey(String value) {
			this.value = value;
		}

		public static ParentIdKey of(String parentId) {
			return new ParentIdKey(parentId);
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (obj instanceof ParentIdKey) {
				ParentIdKey o = (ParentIdKey) obj;
				return this.value.equals(o.value);
			}
			return false;
		}

		@Override
		public String getValue() {
			return this.value;
		}

		@Override
		public int hashCode() {
		    return this.value.hashCode();
		}

	}

	public static class CategoryKey implements DataKey {

		public String value;

		public CategoryKey(String categroryKey) {
			this.value = categroryKey;
		}

		public static CategoryKey of(String categoryKey) {
			return new CategoryKey(categoryKey);
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (obj instanceof CategoryKey) {
				CategoryKey o = (CategoryKey) obj;
				return this.value.equals(o.value);
			}
			return false;
		}

		@Override
		public String getValue() {
			return this.value;
		}

		@Override
		public int hashCode() {
		    return this.value.hashCode();
		}

	}

	public static class AllKey implements DataKey {

		/**
		 * Shared instance; any AllKey equals any other and all of them hash to 0, so extra
		 * instances still find the same map entry.
		 */
		public static final AllKey INSTANCE = new AllKey();

		public static AllKey getInstance() {
			return INSTANCE;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			return obj instanceof AllKey;
		}

		@Override
		public String getValue() {
			return "";
		}

		@Override
		public int hashCode() {
			return 0;
		}

	}

}
