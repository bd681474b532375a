/*
 * Stand-in for the host's docking desktop. It owns one main window, an MJFrame, that holds every
 * client: clients without a group stand in a column on the left, grouped clients in the tabs of
 * their group. A layout, in this stand-in's own plain XML, places the groups and opens clients:
 *
 *   <Layout>
 *     <Client title="Diagram Overview"/>
 *     <Group name="Library" place="west"/>
 *     <Group name="Diagram" place="center"/>
 *     <Client class="some.DTRecoverableClient" anyAttribute="handed to its SimpleElement constructor"/>
 *   </Layout>
 */
package com.mathworks.mwswing.desk;

import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJMenu;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJTabbedPane;
import com.mathworks.mwswing.SimpleElement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JMenuBar;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Desktop
{
  protected DTLayoutLibrary fLayoutLibrary;

  private final String fTitle;
  private final MJPanel fWest = new MJPanel(new GridLayout(0, 1, 0, 4));
  private final MJPanel fCenter = new MJPanel(new GridLayout(1, 0, 4, 0));
  private final Map<String, MJTabbedPane> fGroups = new HashMap<String, MJTabbedPane>();
  private final Map<String, DTClient> fProxies = new HashMap<String, DTClient>();
  private MJFrame fMainFrame;
  private MJMenu fActionMenu;

  public Desktop(String title, boolean unused)
  {
    fTitle = title;
  }

  /** Builds the main window; with the menu bar, added actions stand in its menu. */
  public void initMainFrame(boolean withToolBar, boolean withMenuBar)
  {
    fMainFrame = new MJFrame(fTitle);
    JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, fWest, fCenter);
    split.setDividerLocation(260);
    fMainFrame.getContentPane().add(split, BorderLayout.CENTER);
    if (withMenuBar) {
      JMenuBar menuBar = new JMenuBar();
      fActionMenu = new MJMenu("File");
      menuBar.add(fActionMenu);
      fMainFrame.setJMenuBar(menuBar);
    }
    fMainFrame.setSize(1000, 700);
  }

  public MJFrame getMainFrame()
  {
    return fMainFrame;
  }

  /** Puts the action in the desktop's menu, reached also by its accelerator. */
  public void addAction(Action action)
  {
    if (fActionMenu != null)
      fActionMenu.add(action);
  }

  public void addGroup(String name)
  {
    MJTabbedPane tabs = new MJTabbedPane();
    tabs.setBorder(BorderFactory.createTitledBorder(name));
    fGroups.put(name, tabs);
    fCenter.add(tabs);
  }

  /** Registers a client that the desktop creates, now when open is true, else when a layout lists it. */
  public void addClient(DTClient client, boolean open, Object location, boolean floating)
  {
    fProxies.put(client.getTitle(), client);
    if (open)
      addClient(createClient(client.getClassName(), null), client.getTitle());
  }

  /** Docks the client in its group's tab, its tool bar above it, and selects it. */
  public void addClient(Component client, String name)
  {
    String group = null;
    String tabTitle = name;
    MJPanel holder = new MJPanel(new BorderLayout());
    if (client instanceof DTClientBase) {
      DTClientBase base = (DTClientBase) client;
      group = base.getGroup();
      if (base.getShortTitle() != null)
        tabTitle = base.getShortTitle();
      JToolBar toolBar = base.getToolBar();
      if (toolBar != null)
        holder.add(toolBar, BorderLayout.NORTH);
    }
    holder.add(client, BorderLayout.CENTER);
    MJTabbedPane tabs = group == null ? null : fGroups.get(group);
    if (tabs == null) {
      holder.setBorder(BorderFactory.createTitledBorder(tabTitle));
      fWest.add(holder);
      fWest.revalidate();
    } else {
      tabs.addTab(tabTitle, holder);
      tabs.setSelectedComponent(holder);
    }
  }

  protected DTLayoutLibrary getLayoutLibrary()
  {
    if (fLayoutLibrary == null)
      fLayoutLibrary = new DTLayoutLibrary();
    return fLayoutLibrary;
  }

  /** Places the groups and opens the clients that the layout lists. */
  public void restoreLayout(InputStream in) throws Exception
  {
    getLayoutLibrary();
    Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
    NodeList children = root.getChildNodes();
    for (int i = 0; i < children.getLength(); i++) {
      Node node = children.item(i);
      if (!(node instanceof Element))
        continue;
      Element elem = (Element) node;
      if ("Group".equals(elem.getTagName())) {
        MJTabbedPane tabs = fGroups.get(elem.getAttribute("name"));
        if (tabs != null)
          ("west".equals(elem.getAttribute("place")) ? fWest : fCenter).add(tabs);
      } else if ("Client".equals(elem.getTagName())) {
        DTClient proxy = fProxies.get(elem.getAttribute("title"));
        String className = proxy != null ? proxy.getClassName() : elem.getAttribute("class");
        String title = proxy != null ? proxy.getTitle() : elem.getAttribute("title");
        Component client = createClient(className, new SimpleElement(elem));
        addClient(client, title);
      }
    }
    fWest.revalidate();
    fCenter.revalidate();
  }

  /**
   * Creates a client: through its static getInstance() where it has one, through its
   * (SimpleElement) constructor where it is DTRecoverable and a layout element is given, else
   * through its constructor without arguments.
   */
  private Component createClient(String className, SimpleElement layoutElem)
  {
    try {
      Class<?> cls = Class.forName(className);
      try {
        return (Component) cls.getMethod("getInstance").invoke(null);
      } catch (NoSuchMethodException e) {
        if (layoutElem != null && DTRecoverable.class.isAssignableFrom(cls))
          return (Component) cls.getConstructor(SimpleElement.class).newInstance(layoutElem);
        return (Component) cls.getConstructor().newInstance();
      }
    } catch (Exception e) {
      throw new IllegalStateException("Cannot create desktop client " + className, e);
    }
  }
}
