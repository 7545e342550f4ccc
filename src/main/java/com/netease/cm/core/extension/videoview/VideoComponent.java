package com.netease.cm.core.extension.videoview;

import com.netease.cm.core.module.player.Component;

/**
 * This is the interface of {@link VideoView}, which is a basic interface for implementation.
 *
 * @see Component
 */
public interface VideoComponent extends Component {

    /**
     * Set the expected aspect ratio.
     * <p/>
     * If the aspect ratio is <=0, then the rendered view
     * will be a full screen one, that is expanded to its max size.
     *
     * @param ratio                    The expected ratio, which is defined as width/height
     */
    void setRatio(float ratio);

    /**
     * Setup a new component by a specified id, the id is in VideoView.COMPONENT_*
     * <p/>
     * setup a component to the video view, remove the old component if it already exists.
     *
     * @param componentId             The component id.
     * @param component               The component.
     */
    void setupComponent(int componentId, Component component);

    /**
     * Fetch a component by component id
     *
     * @param componentId The component id.
     * @return The component.
     */
    Component component(int componentId);

    /**
     * Fetch a component by class
     *
     * @param clazz The class belongs to the component.
     * @param <T>   The component class type.
     * @return The component.
     */
    <T> T component(Class<T> clazz);
}
