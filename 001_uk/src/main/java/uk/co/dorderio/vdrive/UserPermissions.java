package uk.co.dorderio.vdrive;

import uk.co.dorderio.vdrive.core.UserRecord;

/**
 * Represents a user record for VDrive.
 */
public final class UserPermissions extends UserRecord {
  /**
   * Each flag is saved in users.xml under an element with the same name as its field.
   */
  private boolean canExport;
  /**
   * If this flag cannot be read from users.xml, it defaults to true only for "Admin".
   */
  private boolean canHideProducts;
  private boolean canManageUsers;
  private boolean canPrintOrders;
  private boolean canPrintProduct;
  /**
   * If this flag cannot be read from users.xml, it takes the value of canPrintOrders.
   */
  private boolean canPrintBackOrderItems;
  /**
   * If this flag cannot be read from users.xml, it takes the value of canUploadOrders.
   */
  private boolean canDeleteBackOrderItems;
  private boolean canUploadOrders;
  private boolean canViewAccountScreen;
  /**
   * If this flag cannot be read from users.xml, it takes the value of canViewOrdersScreen.
   */
  private boolean canViewBackOrderItemsScreen;
  private boolean canViewProductPricing;
  private boolean canViewOffersScreen;
  private boolean canViewOptions;
  private boolean canViewOrdersScreen;
  private boolean canViewVideoList;
  private boolean canViewWelcomeScreen;

  /**
   * Creates a new instance of this class.
   *
   * @param drive A reference to the VDrive application.
   * @param username The username for this instance.
   * @param password The password for this instance.
   * @param canViewWelcomeScreen True if the user can view the welcome screen, false otherwise.
   * @param canManageUsers True if the user can manage users, false otherwise.
   * @param canViewOptions True if the user can view the options screen, false otherwise.
   * @param canPrintProduct True if the user can print any product, false otherwise.
   * @param canExport True if the user can export order information to file, false otherwise.
   * @param canViewProductPricing True if the user can see product pricing, false otherwise.
   * @param canViewOffersScreen True if the user can see Offers information, false otherwise.
   * @param canViewVideoList True if the user can view the list of video titles, false otherwise.
   * @param canViewOrdersScreen True if the user can view the Order screen in the UI, false otherwise.
   * @param canViewBackOrderItemsScreen True if the user can view the back order screen in the UI, false otherwise.
   * @param canPrintOrders True if the user can print orders, false otherwise.
   * @param canUploadOrders True if the user can upload orders, false otherwise.
   * @param canPrintBackOrderItems True if the user can print back order items, false otherwise.
   * @param canDeleteBackOrderItems True if the user can delete back order items, false otherwise.
   * @param canViewAccountScreen True if the user can view the Account screen in VDrive, false otherwise.
   * @param canHideProducts True if the user can hide products, false otherwise.
   */
  public UserPermissions(VDrive drive, String username, String password, boolean canViewWelcomeScreen, boolean canManageUsers, boolean canViewOptions, boolean canPrintProduct, boolean canExport,
    boolean canViewProductPricing, boolean canViewOffersScreen, boolean canViewVideoList, boolean canViewOrdersScreen, boolean canViewBackOrderItemsScreen, boolean canPrintOrders,
    boolean canUploadOrders, boolean canPrintBackOrderItems, boolean canDeleteBackOrderItems, boolean canViewAccountScreen, boolean canHideProducts) {
    // The flags are positional booleans in an order unlike the fields: welcome, manage users,
    // options, print product, export, pricing, offers, video list, orders screen, back order
    // screen, print orders, upload, print back orders, delete back orders, account, hide products.
    // Swapping two compiles without error.
    super(drive, username, password);
    this.canExport = canExport;
    this.canHideProducts = canHideProducts;
    this.canManageUsers = canManageUsers;
    this.canPrintOrders = canPrintOrders;
    this.canPrintProduct = canPrintProduct;
    this.canPrintBackOrderItems = canPrintBackOrderItems;
    this.canDeleteBackOrderItems = canDeleteBackOrderItems;
    this.canUploadOrders = canUploadOrders;
    this.canViewAccountScreen = canViewAccountScreen;
    this.canViewBackOrderItemsScreen = canViewBackOrderItemsScreen;
    this.canViewProductPricing = canViewProductPricing;
    this.canViewOffersScreen = canViewOffersScreen;
    this.canViewOptions = canViewOptions;
    this.canViewOrdersScreen = canViewOrdersScreen;
    this.canViewVideoList = canViewVideoList;
    this.canViewWelcomeScreen = canViewWelcomeScreen;
  }

  /**
   * Gets a flag indicating whether the user can export order information to file.
   *
   * @return True if the user can export order information to file, false otherwise.
   */
  public final boolean getCanExport() {
    return this.canExport;
  }

  /**
   * Sets a flag indicating whether the user can export order information to file.
   *
   * @param value True if the user can export order information to file, false otherwise.
   */
  public final void setCanExport(boolean value) {
    // Setters change only this record in memory. The change reaches users.xml only when
    // UserManager.saveUsers is called.
    this.canExport = value;
  }

  /**
   * Gets a flag indicating whether the user can hide products.
   *
   * @return True if the user can hide products, false otherwise.
   */
  public final boolean getCanHideProducts() {
    return this.canHideProducts;
  }

  /**
   * Sets a flag indicating whether the user can hide products.
   *
   * @param value True if the user can hide products, false otherwise.
   */
  public final void setCanHideProducts(boolean value) {
    this.canHideProducts = value;
  }

  /**
   * Gets a flag indicating whether the user can manage users.
   *
   * @return True if the user can manage users, false otherwise.
   */
  public final boolean getCanManageUsers() {
    return this.canManageUsers;
  }

  /**
   * Sets a flag indicating whether the user can manage users.
   *
   * @param value True if the user can manage users, false otherwise.
   */
  public final void setCanManageUsers(boolean value) {
    this.canManageUsers = value;
  }

  /**
   * Gets a flag indicating whether the user can print order summaries.
   *
   * @return True if the user can print order summaries.
   */
  public final boolean getCanPrintOrders() {
    return this.canPrintOrders;
  }

  /**
   * Sets a flag indicating whether the user can print order summaries.
   *
   * @param value True if the user can print order summaries, false otherwise.
   */
  public final void setCanPrintOrders(boolean value) {
    this.canPrintOrders = value;
  }

  /**
   * Gets a flag indicating whether the user can print individual product information.
   *
   * @return True if the user can print individual stock codes.
   */
  public final boolean getCanPrintProduct() {
    return this.canPrintProduct;
  }

  /**
   * Sets a flag indicating whether the user can print individual stock codes.
   *
   * @param value True if the user can print individual stock codes, false otherwise.
   */
  public final void setCanPrintProduct(boolean value) {
    this.canPrintProduct = value;
  }

  /**
   * Gets a flag indicating whether back order items can be printed.
   *
   * @return True if back order items can be printed.
   */
  public final boolean getCanPrintBackOrderItems() {
    return this.canPrintBackOrderItems;
  }

  /**
   * Sets a flag indicating whether back order items can be printed.
   *
   * @param value True if back order items can be printed, false otherwise.
   */
  public final void setCanPrintBackOrderItems(boolean value) {
    this.canPrintBackOrderItems = value;
  }

  /**
   * Gets a flag indicating whether back order items can be deleted.
   *
   * @return True if back order items can be deleted.
   */
  public final boolean getCanDeleteBackOrderItems() {
    return this.canDeleteBackOrderItems;
  }

  /**
   * Sets a flag indicating whether back order items can be deleted.
   *
   * @param value True if back order items can be deleted, false otherwise.
   */
  public final void setCanDeleteBackOrderItems(boolean value) {
    this.canDeleteBackOrderItems = value;
  }

  /**
   * Gets a flag indicating whether the user can upload new orders.
   *
   * @return True if the user can upload new orders, false otherwise.
   */
  public final boolean getCanUploadOrders() {
    return this.canUploadOrders;
  }

  /**
   * Sets a flag indicating whether the user can upload new orders.
   *
   * @param value True if the user can upload new orders, false otherwise.
   */
  public final void setCanUploadOrders(boolean value) {
    this.canUploadOrders = value;
  }

  /**
   * Gets a flag indicating whether the account screen in the UI is visible.
   *
   * @return True if the account screen in the UI is visible, false otherwise.
   */
  public final boolean getCanViewAccountScreen() {
    return this.canViewAccountScreen;
  }

  /**
   * Sets a flag indicating whether the account screen in the UI is visible.
   *
   * @param value True if the account screen in the UI is visible, false otherwise.
   */
  public final void setCanViewAccountScreen(boolean value) {
    this.canViewAccountScreen = value;
  }

  /**
   * Gets a flag indicating whether the back order items screen is visible.
   *
   * @return True if the back order items screen is visible, false otherwise.
   */
  public final boolean getCanViewBackOrderItemsScreen() {
    return this.canViewBackOrderItemsScreen;
  }

  /**
   * Sets a flag indicating whether the back order items screen is visible.
   *
   * @param value True if the back order items screen is visible, false otherwise.
   */
  public final void setCanViewBackOrderItemsScreen(boolean value) {
    this.canViewBackOrderItemsScreen = value;
  }

  /**
   * Gets a flag indicating whether the user can view product pricing.
   *
   * @return True if the user can view product pricing, false otherwise.
   */
  public final boolean getCanViewProductPricing() {
    return this.canViewProductPricing;
  }

  /**
   * Sets a flag indicating whether the user can view product pricing.
   *
   * @param value True if the user can view product pricing, false otherwise.
   */
  public final void setCanViewProductPricing(boolean value) {
    this.canViewProductPricing = value;
  }

  /**
   * Gets a flag indicating whether the Offers screen in the UI is visible.
   *
   * @return True if the Offers screen in the UI is visible, false otherwise.
   */
  public final boolean getCanViewOffersScreen() {
    return this.canViewOffersScreen;
  }

  /**
   * Sets a flag indicating whether the Offers screen in the UI is visible.
   *
   * @param value True if the Offers screen in the UI is visible, false otherwise.
   */
  public final void setCanViewOffersScreen(boolean value) {
    this.canViewOffersScreen = value;
  }

  /**
   * Gets a flag indicating whether the user can view options.
   *
   * @return True if the user can view options, false otherwise.
   */
  public final boolean getCanViewOptions() {
    return this.canViewOptions;
  }

  /**
   * Sets a flag indicating whether the user can view options.
   *
   * @param value True if the user can view options, false otherwise.
   */
  public final void setCanViewOptions(boolean value) {
    this.canViewOptions = value;
  }

  /**
   * Gets a flag indicating whether the orders screen in the UI is visible.
   *
   * @return True if the orders screen in the UI is visible, false otherwise.
   */
  public final boolean getCanViewOrdersScreen() {
    return this.canViewOrdersScreen;
  }

  /**
   * Sets a flag indicating whether the orders screen in the UI is visible.
   *
   * @param value True if the orders screen in the UI is visible, false otherwise.
   */
  public final void setCanViewOrdersScreen(boolean value) {
    this.canViewOrdersScreen = value;
  }

  /**
   * Gets a flag indicating whether the user can view the video list.
   *
   * @return True if the user can view the video list, false otherwise.
   */
  public final boolean getCanViewVideoList() {
    return this.canViewVideoList;
  }

  /**
   * Sets a flag indicating whether the user can view the video list.
   *
   * @param value True if the user can view the video list, false otherwise.
   */
  public final void setCanViewVideoList(boolean value) {
    this.canViewVideoList = value;
  }

  /**
   * Gets a flag indicating whether the user can view the welcome screen.
   *
   * @return True if the user can view the welcome screen, false otherwise.
   */
  public final boolean getCanViewWelcomeScreen() {
    return this.canViewWelcomeScreen;
  }

  /**
   * Sets a flag indicating whether the user can view the welcome screen.
   *
   * @param value True if the user can view the welcome screen, false otherwise.
   */
  public final void setCanViewWelcomeScreen(boolean value) {
    this.canViewWelcomeScreen = value;
  }
}
