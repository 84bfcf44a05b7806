/*
 * Lists the states of a two-sided slide. Each constant answers isRightward and isFixed through its
 * own override. FIXED_LEFT and FIXED_RIGHT are the only fixed states. FIXED_LEFT, MOVE_RIGHT and
 * MOVE_RIGHT_LEFT_SHAKE report rightward, and the other three do not.
 */
package com.tencent.ams.music.widget;

public enum ShakeScrollState {

    /**
     * 固定在左侧
     */
    FIXED_LEFT {
        @Override
        public boolean isRightward() {
            // Although it is fixed at the left, this state reports rightward, the direction a move
            // from the left edge would take.
            return true;
        }

        @Override
        public boolean isFixed() {
            return true;
        }
    },

    /**
     * 固定在右侧
     */
    FIXED_RIGHT {
        @Override
        public boolean isRightward() {
            return false;
        }

        @Override
        public boolean isFixed() {
            return true;
        }
    },

    /**
     * 向左滑动
     */
    MOVE_LEFT {
        @Override
        public boolean isRightward() {
            return false;
        }

        @Override
        public boolean isFixed() {
            return false;
        }
    },

    /**
     * 向右滑动
     */
    MOVE_RIGHT {
        @Override
        public boolean isRightward() {
            return true;
        }

        @Override
        public boolean isFixed() {
            return false;
        }
    },

    /**
     * 向右滑动到左侧之后返回右侧
     */
    MOVE_RIGHT_LEFT_SHAKE {
        // It reports the same values as MOVE_RIGHT, so callers that look only at these two methods
        // cannot tell the two apart.
        @Override
        public boolean isRightward() {
            return true;
        }

        @Override
        public boolean isFixed() {
            return false;
        }
    },

    /**
     * 向左滑动到右侧之后返回左侧
     */
    MOVE_LEFT_RIGHT_SHAKE {
        @Override
        public boolean isRightward() {
            return false;
        }

        @Override
        public boolean isFixed() {
            return false;
        }
    };

    /**
     * 是否向右侧滑动
     */
    public abstract boolean isRightward();

    /**
     * 是否已经固定在两侧
     */
    public abstract boolean isFixed();
}
