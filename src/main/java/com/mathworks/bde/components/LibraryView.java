package com.mathworks.bde.components;

import com.mathworks.bde.controllers.LibraryController;
import com.mathworks.bde.diagram.Diagram;

/** 
* LibraryView is a class that extends DiagramView and is used for library diagrams in the
* LibraryBrowser.
*/
public class LibraryView extends DiagramView {
    /**
     * Creates a new instance of LibraryView
     */
    public LibraryView() {
        super();

        // Both constructors apply the same library settings after the DiagramView setup.
        configureView();
    }

    /**
     * Creates a new instance of LibraryView
     * @param diagram diagram to be display in this view
     */
    public LibraryView(final Diagram diagram) {
        super(diagram);
        configureView();
    }

    /**
     * Configure this view to not paint the resize corner, to turn off copy on right click
     * drag, and to act as a drag source. Also assigns a LibraryController as the controller
     * for this view.
     */
    private void configureView() {
        setPaintCornerGrip(false);
        setCopyOnRightClickDrag(false);
        setDragSource(true);

        // Replaces the controller installed by the superclass with a LibraryController for this
        // view.
        this.setDiagramController(new LibraryController(this));
    }

    /**
    * Library views do not accept drops from other views.
    * @see DiagramView#willAcceptDropFromDifferentView()
    */
    @Override
    public boolean willAcceptDropFromDifferentView() {
        // The view stays a drag source, as set in configureView, but rejects drops coming from
        // other views.
        return false;
    }
}
