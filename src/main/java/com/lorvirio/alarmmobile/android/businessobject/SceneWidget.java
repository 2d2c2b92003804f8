/*
 * Mutable holder for one scene widget's data: ids, descriptive strings, scene type, state and
 * layout. Each field keeps its Java default until a setter runs. State and layout can each be set
 * from an enum value, or from an int used as an index into the enum's declaration order.
 */
package com.lorvirio.alarmmobile.android.businessobject;

public class SceneWidget
{
    private int widgetId;
    private long sceneId;
    private int customerId;
    private String unitDescription;

    private String image;
    private String imageColor;

    private String sceneName;
    private int sceneType;
    private SceneWidgetStateEnum state;

    private SceneWidgetLayoutEnum layout;

    /**
     * Strings, state and layout start null and numbers start at zero.
     */
    public SceneWidget()
    {
        // no-op
    }

    public long getSceneId()
    {
        return sceneId;
    }

    public void setSceneId(long sceneId)
    {
        this.sceneId = sceneId;
    }

    public int getCustomerId()
    {
        return customerId;
    }

    public void setCustomerId(int customerId)
    {
        this.customerId = customerId;
    }

    public String getUnitDescription()
    {
        return unitDescription;
    }

    public void setUnitDescription(String unitDescription)
    {
        this.unitDescription = unitDescription;
    }

    public String getImage()
    {
        return image;
    }

    public void setImage(String image)
    {
        this.image = image;
    }

    public String getImageColor()
    {
        return imageColor;
    }

    public void setImageColor(String imageColor)
    {
        this.imageColor = imageColor;
    }

    public String getSceneName()
    {
        return sceneName;
    }

    public void setSceneName(String sceneName)
    {
        this.sceneName = sceneName;
    }

    public int getSceneType()
    {
        return sceneType;
    }

    public void setSceneType(int sceneType)
    {
        this.sceneType = sceneType;
    }

    public SceneWidgetStateEnum getState()
    {
        return state;
    }

    /**
     * The int is used as an ordinal index: 0 gives UNKNOWN and 3 gives SCENE_DELETED. Any other
     * value throws ArrayIndexOutOfBoundsException. Ordinals and the enum's own values coincide
     * here.
     */
    public void setState(int state)
    {
        this.state = SceneWidgetStateEnum.values()[state];
    }

    public void setState(SceneWidgetStateEnum state)
    {
        this.state = state;
    }

    @Override
    public String toString()
    {
        return "SceneWidget{" +
            "widgetId=" + widgetId +
            ", sceneId=" + sceneId +
            ", customerId=" + customerId +
            ", unitDescription='" + unitDescription + '\'' +
            ", image='" + image + '\'' +
            ", imageColor='" + imageColor + '\'' +
            ", sceneName='" + sceneName + '\'' +
            ", state=" + state +
            '}';
    }

    public void setWidgetId(int widgetId)
    {
        this.widgetId = widgetId;
    }

    public int getWidgetId()
    {
        return widgetId;
    }

    public SceneWidgetLayoutEnum getLayout()
    {
        return layout;
    }

    public void setLayout(SceneWidgetLayoutEnum layout)
    {
        this.layout = layout;
    }

    /**
     * Indexes by ordinal like setState(int): 0 gives TWO_BY_ONE, 1 gives ONE_BY_ONE, and any other
     * value throws. SceneWidgetLayoutEnum.fromInt instead falls back to TWO_BY_ONE.
     */
    public void setLayout(int layout)
    {
        this.layout = SceneWidgetLayoutEnum.values()[layout];
    }
}
