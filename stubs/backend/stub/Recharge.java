package stub;

/** The backend stand-in's endpoints for this area of the app. */
final class Recharge {

    static void register() {
    }
}
