package quavadex.ProgramFiles;

/**
 * The subject list of its section; G0_SubjectENote holds the screen.
 */
public class H0_SubjectEDoc extends G0_SubjectENote {
}
