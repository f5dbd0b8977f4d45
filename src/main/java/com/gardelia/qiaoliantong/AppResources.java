package com.gardelia.qiaoliantong;

/**
 * Attribute arrays of the custom views. The views read their values by index, so each array keeps
 * the attribute order of its declare-styleable in res/values/attrs.xml.
 */
public final class AppResources {

    public static final class Styleable {
        public static final int[] ActionKeyValueItemView = R.styleable.ActionKeyValueItemView;
        public static final int[] ActionKeyValueItemView2 = R.styleable.ActionKeyValueItemView2;
        public static final int[] ActionKeyValueItemView3 = R.styleable.ActionKeyValueItemView3;
        public static final int[] ActionTextItemView = R.styleable.ActionTextItemView;
        public static final int[] ActivityIntroductionView = R.styleable.ActivityIntroductionView;
        public static final int[] ChatInputPanel = R.styleable.ChatInputPanel;
        public static final int[] CircularImageView = R.styleable.CircularImageView;
        public static final int[] ClassificationView = R.styleable.ClassificationView;
        public static final int[] ConstraintRatioRelativeLayout = R.styleable.ConstraintRatioRelativeLayout;
        public static final int[] DrawerMenuItem = R.styleable.DrawerMenuItem;
        public static final int[] EmoticonEditText = R.styleable.EmoticonEditText;
        public static final int[] FixStatusBarBottomSheetDialog = R.styleable.FixStatusBarBottomSheetDialog;
        public static final int[] KeySwitchItemView = R.styleable.KeySwitchItemView;
        public static final int[] LoadingLayout = R.styleable.LoadingLayout;
        public static final int[] NinePatchMaskImageView = R.styleable.NinePatchMaskImageView;
        /** The support library's own SwitchPreference styleable comes out in another order here. */
        public static final int[] SwitchPreference = R.styleable.AppSwitchPreference;
        public static final int[] WebViewEx = R.styleable.WebViewEx;
    }
}
