package app.events.listeners;

import model.Block;
import model.TransitionFactory;

/**
 * Implementers must also supply onAttach, onDetach and onStateChanged from the three parent
 * interfaces, since none has a default.
 */
public interface PowerListener extends AttachListener, DetachListener, StateListener {
  void onOpened(Block closer, int level, int data);
  void onDamaged(TransitionFactory data, float damage, int sourceDim, int dx, int dy);
  void onDamagedAt(Block source, float damage, int dim, int Dx, int Dy);
  void onExplodedAt(TransitionFactory source, float power, int dim, int Dx, int Dy);
  void onStruck(Block source, float power, int dim, int Dx, int Dy);
  void onClicked(TransitionFactory data, int dx, int dy);
  void setPowered(Block source, boolean on);
  void setVisible(TransitionFactory source, boolean on);
}
