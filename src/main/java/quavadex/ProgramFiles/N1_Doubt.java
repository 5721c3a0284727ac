package quavadex.ProgramFiles;

/**
 * The doubts list; U1_Course holds the screen. Async_GetServerCourse redraws it through
 * getLocalCourse.
 */
public class N1_Doubt extends U1_Course {

    public void getLocalCourse() {
        fillCategoryDDL();
        BTNCLICK(getActiveBtn());
    }
}
