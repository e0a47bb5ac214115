package com.zalnerix.infinitecards.lib;

public final class R {
	public static final class attr {
		public static final int animAddRemoveDelay = 0x7f010110;
		public static final int animAddRemoveDuration = 0x7f010111;
		public static final int animDuration = 0x7f01010f;
		public static final int animType = 0x7f01010d;
		public static final int cardRatio = 0x7f01010e;
	}
	public static final class id {
		public static final int front = 0x7f0e0053;
		public static final int frontToLast = 0x7f0e0054;
		public static final int switchPosition = 0x7f0e0055;
	}
	public static final class string {
		public static final int app_name = 0x7f070028;
	}
	public static final class styleable {
		public static final int[] InfiniteCardView = new int[]{
			0x7f01010d, 0x7f01010e, 0x7f01010f, 0x7f010110, 0x7f010111
		};
		public static final int InfiniteCardView_animAddRemoveDelay = 3;
		public static final int InfiniteCardView_animAddRemoveDuration = 4;
		public static final int InfiniteCardView_animDuration = 2;
		public static final int InfiniteCardView_animType = 0;
		public static final int InfiniteCardView_cardRatio = 1;
	}
}
