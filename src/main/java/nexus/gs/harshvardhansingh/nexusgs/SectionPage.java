/*
 * Pairs each welcome page with its title string and its layout. All three pages use the same
 * slider layout and differ only in their title.
 */
package nexus.gs.harshvardhansingh.nexusgs;

/**
 * The pages of SectionPagerAdapter, in display order: one per welcome slide.
 */
public enum SectionPage {
    WELCOME(R.string.title_welcome, R.layout.fragment_text_slider),
    LECTURES(R.string.title_lectures, R.layout.fragment_text_slider),
    TESTS(R.string.title_tests, R.layout.fragment_text_slider);

    private int titleResId;
    private int layoutResId;

    SectionPage(int titleResId, int layoutResId) {
        this.titleResId = titleResId;
        this.layoutResId = layoutResId;
    }

    /**
     * Returns resource ids, which still have to be resolved against a Context.
     */
    public int getTitleResId() {
        return titleResId;
    }

    public int getLayoutResId() {
        return layoutResId;
    }
}
