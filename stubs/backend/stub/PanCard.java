package stub;

/** The backend stand-in's endpoints for this area of the app. */
final class PanCard {

    static void register() {
    }
}
