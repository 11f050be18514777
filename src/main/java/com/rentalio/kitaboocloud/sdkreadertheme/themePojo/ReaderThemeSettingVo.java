/*
 * Mirrors the reader theme JSON for Gson: each private field takes the value of the JSON key with
 * the same name, and each nested static class stands for one JSON object. No class has a
 * constructor or default values, so a key absent from the file leaves its field null, and every
 * getter chain needs a null check at each level. Values stay exactly as the file writes them; no
 * colour is parsed or checked here. Keys with no matching field are skipped by Gson.
 */
package com.rentalio.kitaboocloud.sdkreadertheme.themePojo;

/**
 * The reader's theme settings (colours of the reader toolbars, pen tool, search, bookmarks, my-data and
 * glossary popups), as parsed by InsightReaderThemeController. Sections are nested classes; values are colour strings.
 */
public class ReaderThemeSettingVo {
    /**
     * Filled from the top-level "markupGlossary" object; null if the file lacks that key.
     */
    private MarkupGlossary markupGlossary;
    /**
     * Filled from the top-level "reader" object. The type is the nested Reader class, not
     * java.io.Reader.
     */
    private Reader reader;

    public MarkupGlossary getMarkupGlossary() {
        return markupGlossary;
    }

    /**
     * The setters let code build or override a theme by hand; Gson itself writes the fields
     * directly.
     */
    public void setMarkupGlossary(MarkupGlossary markupGlossary) {
        this.markupGlossary = markupGlossary;
    }

    public Reader getReader() {
        return reader;
    }

    public void setReader(Reader reader) {
        this.reader = reader;
    }

    /**
     * Holds only the glossary popup background. Other keys under "markupGlossary" are dropped
     * because no field matches them.
     */
    public static class MarkupGlossary {
        private String popupBackground;

        public String getPopupBackground() {
            return popupBackground;
        }

        public void setPopupBackground(String popupBackground) {
            this.popupBackground = popupBackground;
        }
    }

    /**
     * Only the day mode colours are modelled. Any other mode object inside "reader" is skipped.
     */
    public static class Reader {
        /**
         * Null when the "reader" object has no "dayMode" key, which makes every reader colour
         * unreachable.
         */
        private DayMode dayMode;

        public DayMode getDayMode() {
            return dayMode;
        }

        public void setDayMode(DayMode dayMode) {
            this.dayMode = dayMode;
        }

        /**
         * Groups the colours of each reader area. Each field is its own JSON object, so one
         * missing area leaves only that getter null and the others still filled.
         */
        public static class DayMode {
            private Bookmark bookmark;
            private FontSettings fontSettings;
            private Highlight highlight;
            private Main main;
            private MyData myData;
            private Pentool pentool;
            private Search search;
            /**
             * The field name "tableofcontents" is the JSON key it matches; the class name plays no
             * part in matching, so renaming the field breaks the mapping.
             */
            private Tableofcontents tableofcontents;
            private TeacherSettings teacherSettings;
            private ThumbnailSlider thumbnailSlider;

            public Bookmark getBookmark() {
                return bookmark;
            }

            /**
             * Like every setter in this tree, it stores the reference given, so the object stays
             * shared with the caller.
             */
            public void setBookmark(Bookmark bookmark) {
                this.bookmark = bookmark;
            }

            public FontSettings getFontSettings() {
                return fontSettings;
            }

            public void setFontSettings(FontSettings fontSettings) {
                this.fontSettings = fontSettings;
            }

            public Highlight getHighlight() {
                return highlight;
            }

            public void setHighlight(Highlight highlight) {
                this.highlight = highlight;
            }

            public Main getMain() {
                return main;
            }

            public void setMain(Main main) {
                this.main = main;
            }

            public MyData getMyData() {
                return myData;
            }

            public void setMyData(MyData myData) {
                this.myData = myData;
            }

            public Pentool getPentool() {
                return pentool;
            }

            public void setPentool(Pentool pentool) {
                this.pentool = pentool;
            }

            public Search getSearch() {
                return search;
            }

            public void setSearch(Search search) {
                this.search = search;
            }

            public Tableofcontents getTableofcontents() {
                return tableofcontents;
            }

            public void setTableofcontents(Tableofcontents tableofcontents) {
                this.tableofcontents = tableofcontents;
            }

            public TeacherSettings getTeacherSettings() {
                return teacherSettings;
            }

            public void setTeacherSettings(TeacherSettings teacherSettings) {
                this.teacherSettings = teacherSettings;
            }

            public ThumbnailSlider getThumbnailSlider() {
                return thumbnailSlider;
            }

            public void setThumbnailSlider(ThumbnailSlider thumbnailSlider) {
                this.thumbnailSlider = thumbnailSlider;
            }

            /**
             * Two bookmark icon colours, plain and selected; either may be null on its own.
             */
            public static class Bookmark {
                private String iconColor;
                private String selectedIconColor;

                public String getIconColor() {
                    return iconColor;
                }

                public void setIconColor(String iconColor) {
                    this.iconColor = iconColor;
                }

                public String getSelectedIconColor() {
                    return selectedIconColor;
                }

                public void setSelectedIconColor(String selectedIconColor) {
                    this.selectedIconColor = selectedIconColor;
                }
            }

            /**
             * Leads to the night and sepia tab backgrounds through three levels,
             * fontSettings.other.mode, and any of those levels may be null.
             */
            public static class FontSettings {
                private Other other;

                public Other getOther() {
                    return other;
                }

                public void setOther(Other other) {
                    this.other = other;
                }

                /**
                 * A wrapper level only: it holds the mode object and no colours of its own.
                 */
                public static class Other {
                    private Mode mode;

                    public Mode getMode() {
                        return mode;
                    }

                    public void setMode(Mode mode) {
                        this.mode = mode;
                    }

                    /**
                     * Night and Sepia are separate classes with the same single field, so each
                     * mode's value is read from its own JSON object.
                     */
                    public static class Mode {
                        private Night night;
                        private Sepia sepia;

                        public Night getNight() {
                            return night;
                        }

                        public void setNight(Night night) {
                            this.night = night;
                        }

                        public Sepia getSepia() {
                            return sepia;
                        }

                        public void setSepia(Sepia sepia) {
                            this.sepia = sepia;
                        }

                        public static class Night {
                            /**
                             * The tab background in night mode, kept as the file writes it.
                             */
                            private String tabBg;

                            public String getTabBg() {
                                return tabBg;
                            }

                            public void setTabBg(String tabBg) {
                                this.tabBg = tabBg;
                            }
                        }

                        public static class Sepia {
                            /**
                             * The tab background in sepia mode, read independently of the night
                             * value.
                             */
                            private String tabBg;

                            public String getTabBg() {
                                return tabBg;
                            }

                            public void setTabBg(String tabBg) {
                                this.tabBg = tabBg;
                            }
                        }
                    }
                }
            }

            /**
             * The highlight icon colour directly, plus a nested popup object for the popup
             * background.
             */
            public static class Highlight {
                private String iconColor;
                private Popup popup;

                public String getIconColor() {
                    return iconColor;
                }

                public void setIconColor(String iconColor) {
                    this.iconColor = iconColor;
                }

                public Popup getPopup() {
                    return popup;
                }

                public void setPopup(Popup popup) {
                    this.popup = popup;
                }

                /**
                 * Only the background, reached as highlight.popup.background.
                 */
                public static class Popup {
                    private String background;

                    public String getBackground() {
                        return background;
                    }

                    public void setBackground(String background) {
                        this.background = background;
                    }
                }
            }

            /**
             * The main reader screen: one arrow colour directly, and the toolbar colours one level
             * deeper.
             */
            public static class Main {
                /**
                 * A single colour string. Top.navigationArrowColor is a separate value read from
                 * another place in the file.
                 */
                private String navigationArrows;
                private Toolbar toolbar;

                public String getNavigationArrows() {
                    return navigationArrows;
                }

                public void setNavigationArrows(String navigationArrows) {
                    this.navigationArrows = navigationArrows;
                }

                public Toolbar getToolbar() {
                    return toolbar;
                }

                public void setToolbar(Toolbar toolbar) {
                    this.toolbar = toolbar;
                }

                /**
                 * Main.Toolbar, not Pentool.Toolbar. The two share a simple name but have
                 * different fields, so code outside must use the qualified name.
                 */
                public static class Toolbar {
                    private SideBottom sideBottom;
                    private Top top;

                    public SideBottom getSideBottom() {
                        return sideBottom;
                    }

                    public void setSideBottom(SideBottom sideBottom) {
                        this.sideBottom = sideBottom;
                    }

                    public Top getTop() {
                        return top;
                    }

                    public void setTop(Top top) {
                        this.top = top;
                    }

                    /**
                     * One background and one icon colour, read from a single JSON object for the
                     * side and bottom bars.
                     */
                    public static class SideBottom {
                        private String background;
                        private String iconsColor;

                        public String getBackground() {
                            return background;
                        }

                        public void setBackground(String background) {
                            this.background = background;
                        }

                        public String getIconsColor() {
                            return iconsColor;
                        }

                        public void setIconsColor(String iconsColor) {
                            this.iconsColor = iconsColor;
                        }
                    }

                    /**
                     * The top bar has its own background and icon colours, plus a navigation arrow
                     * colour not present in SideBottom.
                     */
                    public static class Top {
                        private String background;
                        private String iconsColor;
                        private String navigationArrowColor;

                        public String getBackground() {
                            return background;
                        }

                        public void setBackground(String background) {
                            this.background = background;
                        }

                        public String getIconsColor() {
                            return iconsColor;
                        }

                        public void setIconsColor(String iconsColor) {
                            this.iconsColor = iconsColor;
                        }

                        public String getNavigationArrowColor() {
                            return navigationArrowColor;
                        }

                        public void setNavigationArrowColor(String navigationArrowColor) {
                            this.navigationArrowColor = navigationArrowColor;
                        }
                    }
                }
            }

            /**
             * Colours for the my-data list: text, description, metadata and contextual text as
             * direct strings, plus the filter popup one level down.
             */
            public static class MyData {
                /**
                 * The field's spelling must match the JSON key exactly, including the lower-case t
                 * in "contextualtextColor"; renaming it silently leaves the value null.
                 */
                private String contextualtextColor;
                private String descriptionColor;
                private FilterPopup filterPopup;
                private String metadataColor;
                private String textColor;

                public String getContextualtextColor() {
                    return contextualtextColor;
                }

                public void setContextualtextColor(String contextualtextColor) {
                    this.contextualtextColor = contextualtextColor;
                }

                public String getDescriptionColor() {
                    return descriptionColor;
                }

                public void setDescriptionColor(String descriptionColor) {
                    this.descriptionColor = descriptionColor;
                }

                public FilterPopup getFilterPopup() {
                    return filterPopup;
                }

                public void setFilterPopup(FilterPopup filterPopup) {
                    this.filterPopup = filterPopup;
                }

                public String getMetadataColor() {
                    return metadataColor;
                }

                public void setMetadataColor(String metadataColor) {
                    this.metadataColor = metadataColor;
                }

                public String getTextColor() {
                    return textColor;
                }

                public void setTextColor(String textColor) {
                    this.textColor = textColor;
                }

                /**
                 * Only the popup's action text colour, reached as
                 * myData.filterPopup.actionTextColor.
                 */
                public static class FilterPopup {
                    private String actionTextColor;

                    public String getActionTextColor() {
                        return actionTextColor;
                    }

                    public void setActionTextColor(String actionTextColor) {
                        this.actionTextColor = actionTextColor;
                    }
                }
            }

            /**
             * The pen tool: a list of pen colours, the thickness popup colours, and its own
             * toolbar colours.
             */
            public static class Pentool {
                /**
                 * Filled by Gson from a JSON array of strings with the order kept. A missing key
                 * gives null, not an empty list.
                 */
                private java.util.List<String> penColor;
                private Thickness thickness;
                private Toolbar toolbar;

                public java.util.List<String> getPenColor() {
                    return penColor;
                }

                /**
                 * Keeps the caller's list itself, so later changes to that list show through the
                 * getter.
                 */
                public void setPenColor(java.util.List<String> penColor) {
                    this.penColor = penColor;
                }

                public Thickness getThickness() {
                    return thickness;
                }

                public void setThickness(Thickness thickness) {
                    this.thickness = thickness;
                }

                public Toolbar getToolbar() {
                    return toolbar;
                }

                public void setToolbar(Toolbar toolbar) {
                    this.toolbar = toolbar;
                }

                /**
                 * The thickness popup's border colour and its slider colour, read from the same
                 * JSON object.
                 */
                public static class Thickness {
                    private String popupBorder;
                    private String sliderColor;

                    public String getPopupBorder() {
                        return popupBorder;
                    }

                    public void setPopupBorder(String popupBorder) {
                        this.popupBorder = popupBorder;
                    }

                    public String getSliderColor() {
                        return sliderColor;
                    }

                    public void setSliderColor(String sliderColor) {
                        this.sliderColor = sliderColor;
                    }
                }

                /**
                 * Four toolbar colours for the pen tool, including a separate background and icon
                 * colour for the selected icon.
                 */
                public static class Toolbar {
                    private String background;
                    private String iconsColor;
                    private String selectedIconBackground;
                    private String selectedIconColor;

                    public String getBackground() {
                        return background;
                    }

                    public void setBackground(String background) {
                        this.background = background;
                    }

                    public String getIconsColor() {
                        return iconsColor;
                    }

                    public void setIconsColor(String iconsColor) {
                        this.iconsColor = iconsColor;
                    }

                    public String getSelectedIconBackground() {
                        return selectedIconBackground;
                    }

                    public void setSelectedIconBackground(String selectedIconBackground) {
                        this.selectedIconBackground = selectedIconBackground;
                    }

                    public String getSelectedIconColor() {
                        return selectedIconColor;
                    }

                    public void setSelectedIconColor(String selectedIconColor) {
                        this.selectedIconColor = selectedIconColor;
                    }
                }
            }

            /**
             * Six colours for the search panel: its icons, input panel, popup background and
             * border, and title. Each one may be null on its own.
             */
            public static class Search {
                private String crossIconColor;
                private String inputPanelBackground;
                private String mainIconColor;
                private String popupBackground;
                private String popupBorder;
                private String titleColor;

                public String getCrossIconColor() {
                    return crossIconColor;
                }

                public void setCrossIconColor(String crossIconColor) {
                    this.crossIconColor = crossIconColor;
                }

                public String getInputPanelBackground() {
                    return inputPanelBackground;
                }

                public void setInputPanelBackground(String inputPanelBackground) {
                    this.inputPanelBackground = inputPanelBackground;
                }

                public String getMainIconColor() {
                    return mainIconColor;
                }

                public void setMainIconColor(String mainIconColor) {
                    this.mainIconColor = mainIconColor;
                }

                public String getPopupBackground() {
                    return popupBackground;
                }

                public void setPopupBackground(String popupBackground) {
                    this.popupBackground = popupBackground;
                }

                public String getPopupBorder() {
                    return popupBorder;
                }

                public void setPopupBorder(String popupBorder) {
                    this.popupBorder = popupBorder;
                }

                public String getTitleColor() {
                    return titleColor;
                }

                public void setTitleColor(String titleColor) {
                    this.titleColor = titleColor;
                }
            }

            /**
             * Only the table of contents popup border colour.
             */
            public static class Tableofcontents {
                private String popupBorder;

                public String getPopupBorder() {
                    return popupBorder;
                }

                public void setPopupBorder(String popupBorder) {
                    this.popupBorder = popupBorder;
                }
            }

            /**
             * Two pen colours kept as separate strings, not as a list as in Pentool.
             */
            public static class TeacherSettings {
                private String pen1Color;
                private String pen2Color;

                public String getPen1Color() {
                    return pen1Color;
                }

                public void setPen1Color(String pen1Color) {
                    this.pen1Color = pen1Color;
                }

                public String getPen2Color() {
                    return pen2Color;
                }

                public void setPen2Color(String pen2Color) {
                    this.pen2Color = pen2Color;
                }
            }

            /**
             * A single colour for the filled part of the thumbnail slider.
             */
            public static class ThumbnailSlider {
                private String sliderFilledColor;

                public String getSliderFilledColor() {
                    return sliderFilledColor;
                }

                public void setSliderFilledColor(String sliderFilledColor) {
                    this.sliderFilledColor = sliderFilledColor;
                }
            }
        }
    }
}
