package nexus.gs.harshvardhansingh.nexusgs;

/**
 * One lecture of the carousel, as read from the lectures page. The id is its place in that list,
 * which the card does not show.
 */
public class Lecture {
    String date;
    String classNumber;
    /**
     * A drawable resource id, loaded by ShopAdapter through Glide.
     */
    int imageRes;
    String url;

    public Lecture(int id, String date, String classNumber, int imageRes, String url) {
        this.date = date;
        this.classNumber = classNumber;
        this.imageRes = imageRes;
        this.url = url;
    }
}
