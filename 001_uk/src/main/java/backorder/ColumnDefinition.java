/*
 * Holds the fixed settings of one back-order table column: title, editability, value class,
 * renderer, width limits, the width and visibility property keys and default visibility. Values
 * are set only in the constructor and there are no setters, so a definition never changes after
 * BackOrderColumns builds it.
 */
package backorder;

import ui.BaseCellRenderer;

public final class ColumnDefinition {
  private int      index;
  private String   title;
  private boolean  editable;
  private int      sortOrder;
  private int      viewIndex;
  private Class    columnClass;
  private Object   defaultValue;
  private BaseCellRenderer renderer;
  /**
   * Width limits run min, max, preferred. In every BackOrderColumns entry the preferred width lies
   * between the other two, for example 70, 120 and 90 for Stock.
   */
  private int      minWidth;
  private int      maxWidth;
  private int      preferredWidth;
  private String   propertyKey;
  private boolean  visible;
  private String   visibilityKey;
  public ColumnDefinition(final int index, final String title, final boolean editable,
    final boolean buttonColumn, final int displayIndex, 
    final int sortingField, final Class columnClass, final Object defaultValue, 
    final BaseCellRenderer cellRenderer, final int minWidth, final int maxWidth, 
    final int preferredWidth, final String widthPropertyKey, 
    final boolean visible, final String visibilityKey){
    super();
    this.index          = index;
    this.title          = title;
    this.editable       = editable;
    // sortOrder and viewIndex start at -1 and defaultValue at null whatever the arguments are.
    // With no setters they stay that way, so COLUMNS.collectDefaultValues and the sequence and
    // view-index lookups see those values for every column.
    this.sortOrder      = -1;
    this.viewIndex      = -1;
    this.columnClass    = columnClass;
    this.defaultValue   = null;
    this.renderer       = cellRenderer;
    this.minWidth       = minWidth;
    this.maxWidth       = maxWidth;
    this.preferredWidth = preferredWidth;
    // propertyKey takes the widthPropertyKey argument. visibilityKey may be null, as several
    // BackOrderColumns entries pass.
    this.propertyKey    = widthPropertyKey;
    this.visible        = visible;
    this.visibilityKey  = visibilityKey;
  }
  public final int       getIndex         (){return index         ;}
  public final String    getTitle         (){return title         ;}
  public final boolean   isEditable       (){return editable      ;}
  public final int       getSortOrder     (){return sortOrder     ;}
  public final int       getViewIndex     (){return viewIndex     ;}
  public final Class     getColumnClass   (){return columnClass   ;}
  public final Object    getDefaultValue  (){return defaultValue  ;}
  public final BaseCellRenderer   getRenderer      (){return renderer      ;}
  public final int       getMinWidth      (){return minWidth      ;}
  public final int       getMaxWidth      (){return maxWidth      ;}
  public final int       getPreferredWidth(){return preferredWidth;}
  public final String    getPropertyKey   (){return propertyKey   ;}
  public final boolean   isVisible        (){return visible       ;}
  public final String    getVisibilityKey (){return visibilityKey ;}
}
