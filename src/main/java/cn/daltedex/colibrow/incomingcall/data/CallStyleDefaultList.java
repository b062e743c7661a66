/*
 * Catalogue of call-screen styles: an enum pairs each display title with a source name, and two
 * ready-made CallViewStyleEnum values are built from the LOVE and FLUORESCENCE entries. The love
 * default is assembled through a setter chain with icon id "2", while the fluorescence default
 * comes from the static create factory.
 */
package cn.daltedex.colibrow.incomingcall.data;

import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;

public class CallStyleDefaultList {

    /**
     * CallStyleManager.getCurrentStyle falls back to this value whenever no style has been set, so
     * it acts as the process-wide default.
     */
    public static final CallViewStyleEnum loveStyle = new CallViewStyleEnum(Style.LOVE.getTitle(), Style.LOVE.getSourceName(), "native")
            .setIconId("2").setIsInitLocked(false).setInitTime(0);

    /**
     * Built by the factory instead of the setter chain, so no icon id is set here; the trailing
     * false and 0 are passed straight to create.
     */
    public static final CallViewStyleEnum fluorescenceStyle = CallViewStyleEnum.create(Style.FLUORESCENCE.getTitle(), Style.FLUORESCENCE.getSourceName(), "video", false , 0);

    /**
     * Titles are display text and source names are lower-case keys; the last ten keys add a hyphen
     * and a two-digit suffix ("chickendance-01") that the titles leave out.
     */
    public enum Style {
        FLUORESCENCE("Fluorescence", "fluorescence"),
        CHRISTMAS_MAN("Christmas Man", "christmas_man"),
        CHRISTMAS_TREE("Christmas Tree", "christmas_tree"),
        LOVE("Love", "love"),
        MOVE("Move", "move"),
        COOLWIND("Coolwind", "coolwind"),
        FIREWORKS("Fireworks", "fireworks"),
        ELECTRONIC("Electronic", "electronic"),
        HAND("Hand", "hand"),
        BIRD("Bird", "bird"),
        TECHNOLOGY("Technology", "technology"),
        UNIVERSE("Universe", "universe"),
        BUTTERFLY("Butterfly", "butterfly"),
        FIRE("Fire", "fire"),
        DIAMONDS("Diamonds", "diamonds"),
        BALLROOM("Ballroom", "ballroom"),
        WATER("Water", "water"),
        KALEIDOSCOPE("Kaleidoscope", "kaleidoscope"),
        MELT("Melt", "melt"),
        GEOMETRY("Geometry", "geometry"),
        BUBBLE("Bubble", "bubble"),
        FLASH("Flash","flash"),
        CHICKENDANCE_01("ChickenDance", "chickendance-01"),
        SANTAWALK_02("SantaWalk", "santawalk-02"),
        SHARP_03("Sharp", "sharp-03"),
        MANDANCE_04("ManDance", "mandance-04"),
        JAKEDANCE_05("JakeDance", "jakedance-05"),
        DRUM_06("Drum", "drum-06"),
        CHICKENFLY_07("ChickenFly", "chickenfly-07"),
        TRP_08("Trp", "trp-08"),
        COCKWALK_09("CockWalk", "cockwalk-09"),
        WEAR_10("Wear", "wear-10");

        /**
         * Set only by the constructor and never changed afterwards, since no setters exist.
         */
        private String title;
        private String sourceName;

        Style(String title, String sourceName) {
            this.title = title;
            this.sourceName = sourceName;
        }

        public String getTitle() {
            return title;
        }
        public String getSourceName() {
            return sourceName;
        }
    }
}
