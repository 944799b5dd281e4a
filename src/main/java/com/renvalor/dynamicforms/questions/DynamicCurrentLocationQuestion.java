/*
 * Defines a form question whose answer is a geo point, one per iteration. fromJSON first lets the
 * base class parse, then reads four display flags with defaults. makeQuestionView copies these
 * flags into a CurrentLocationQuestionView, together with the map activity class and extra keys
 * set statically through registerMapActivityClass. Answers move in both directions between views
 * and DynamicQuestionAnswer by iteration index.
 */
package com.renvalor.dynamicforms.questions;

import android.content.Context;

import com.renvalor.commoninterfaces.geopoint.IGeoPoint;
import com.renvalor.commonobjects.logger.Logger;
import com.renvalor.dynamicforms.DynamicQuestion;
import com.renvalor.dynamicforms.answers.DynamicQuestionAnswer;
import com.renvalor.dynamicforms.questions.views.CurrentLocationQuestionView;
import com.renvalor.dynamicforms.questions.views.QuestionView;

import org.json.JSONObject;

public class DynamicCurrentLocationQuestion extends DynamicQuestion {

    // Constants

    private static final String jsHideGeographicCoordinates = "hideGeographicCoordinates";
    private static final String jsAlwaysOpenedMap = "alwaysOpenedMap";
    private static final String jsShowMapButton = "showMapButton";
    private static final String jsLockOnCurrentLocation = "lockOnCurrentLocation";

    /**
     * Shared by every instance; a view built by makeQuestionView receives whatever was registered
     * at that moment, or null if nothing was.
     */
    private static Class<?> mapActivityClass;
    private static String geoPointTag;
    private static String mapEditableTag;

    private static final boolean DEFAULT_HIDE_GEOGRAPHIC_COORDINATES = false;
    private static final boolean DEFAULT_ALWAYS_OPENED_MAP = false;
    /**
     * The map button is the only flag that defaults to true.
     */
    private static final boolean DEFAULT_SHOW_MAP_BUTTON = true;
    private static final boolean DEFAULT_LOCK_ON_CURRENT_LOCATION = false;


    public static void registerMapActivityClass(Class<?> mapActivityClass, String geoPointTag, String mapEditableTag) {
        DynamicCurrentLocationQuestion.mapActivityClass = mapActivityClass;
        DynamicCurrentLocationQuestion.geoPointTag = geoPointTag;
        DynamicCurrentLocationQuestion.mapEditableTag = mapEditableTag;
    }

    private boolean hideGeographicCoordinates;
    private boolean alwaysOpenedMap;
    private boolean showMapButton;
    private boolean lockOnCurrentLocation;


    @Override
    public boolean fromJSON(JSONObject jsonObject) {
        try {
            // Flags are read only when the base parse succeeds; otherwise, or on any exception
            // (which is logged), false is returned and the fields keep their previous values.
            if ((super.fromJSON(jsonObject))) {
                // optBoolean falls back to the default when the key is missing or not convertible
                // to a boolean.
                hideGeographicCoordinates = jsonObject.optBoolean(jsHideGeographicCoordinates, DEFAULT_HIDE_GEOGRAPHIC_COORDINATES);
                alwaysOpenedMap = jsonObject.optBoolean(jsAlwaysOpenedMap, DEFAULT_ALWAYS_OPENED_MAP);
                showMapButton = jsonObject.optBoolean(jsShowMapButton, DEFAULT_SHOW_MAP_BUTTON);
                lockOnCurrentLocation = jsonObject.optBoolean(jsLockOnCurrentLocation, DEFAULT_LOCK_ON_CURRENT_LOCATION);

                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.Log(e);
        }
        return false;
    }

    @Override
    protected void setAnswerFromQuestion(DynamicQuestionAnswer currentAnswer, int iterationIndex) {
        // The view at each index is expected to be the CurrentLocationQuestionView built by
        // makeQuestionView; any other type makes the cast throw.
        currentAnswer.putGeoPoint(iterationIndex, ((CurrentLocationQuestionView) getQuestionViewAt(iterationIndex)).getValue());
    }

    @Override
    protected void setQuestionFromAnswer(DynamicQuestionAnswer currentAnswer, int iterationIndex) {
        ((CurrentLocationQuestionView) getQuestionViewAt(iterationIndex)).setValue(currentAnswer.getGeoPoint(iterationIndex));
    }

    @Override
    public QuestionView makeQuestionView(Context context) {
        CurrentLocationQuestionView onSiteQuestionView = new CurrentLocationQuestionView();
        onSiteQuestionView.setAlwaysOpenedMap(alwaysOpenedMap);
        onSiteQuestionView.setHideGeographicCoordinates(hideGeographicCoordinates);
        onSiteQuestionView.setShowMapButton(showMapButton);
        onSiteQuestionView.setLockOnCurrentLocation(lockOnCurrentLocation);
        onSiteQuestionView.setMapActivityClass(mapActivityClass, geoPointTag, mapEditableTag);
        return onSiteQuestionView;
    }

    @Override
    public void onDependencyValidValueChanged(Object value) {
        // A dependency's new value is pushed into every iteration's view and must be an IGeoPoint,
        // or the cast throws.
        for (int i = 0; i < getIterationCount(); i++)
            ((CurrentLocationQuestionView) getQuestionViewAt(i)).setValue((IGeoPoint) value);
    }

    @Override
    protected boolean willDrawTitle() {
        // Tells the base class not to draw a title for this question.
        return false;
    }

    // Current location data type
    @Override
    protected int getDataType() {
        return 21;
    }


}
