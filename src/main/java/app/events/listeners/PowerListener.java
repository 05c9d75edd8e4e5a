/*
 * Combines the attach, detach and state callbacks with eight more of its own, so one implementer
 * must handle all eleven methods. The eight alternate between a RefreshHeader and a RefreshFooter
 * as their first argument.
 */
package app.events.listeners;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshFooter;

public interface PowerListener extends AttachListener, DetachListener, StateListener {
  void onOpened(RefreshHeader closer, int level, int data);
  void onDamaged(RefreshFooter data, float damage, int sourceDim, int dx, int dy);
  void onDamagedAt(RefreshHeader source, float damage, int dim, int Dx, int Dy);
  void onExplodedAt(RefreshFooter source, float power, int dim, int Dx, int Dy);
  void onStruck(RefreshHeader source, float power, int dim, int Dx, int Dy);
  void onClicked(RefreshFooter data, int dx, int dy);
  /**
   * Both setters take a boolean flag and return nothing.
   */
  void setPowered(RefreshHeader source, boolean on);
  void setVisible(RefreshFooter source, boolean on);
}
