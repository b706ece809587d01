/*
 * Lays out a list of TrackData as a scrolling grid of fixed-size cards, or as one full-width row
 * per track, and passes clicks to the owning MusicPlayerScreen. setTracks stores a copy and clamps
 * the scroll offset. itemX and itemY turn an index into a position from the column count and that
 * offset. mouseClicked and renderItem both place the hot spots through spotX and spotY, so hit
 * areas and drawn icons always line up. On each frame and each click the screen is asked whether
 * the check box shows, whether a track is playing and whether it is a favorite.
 */
package net.eldabex.musicinterface.client.gui;

import java.util.List;

import net.eldabex.musicinterface.client.data.TrackData;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * The tracks of the player screen as cards (cover, title, author) or, in list mode, as rows (title,
 * author, album, duration). A track has three hot spots: the star, the "+" and, in the home view, the
 * enabled check box. Album and author tiles have none.
 */
@OnlyIn(Dist.CLIENT)
public final class TrackGridWidget extends AbstractWidget {
  static final int PAD = 6;
  static final int CARD_W = 84;
  static final int CARD_H = 106;
  static final int COVER = 76;
  static final int ROW_H = 20;
  static final int SPOT = 11;
  private static final int SCROLL_STEP = 24;
  /**
   * Shares of the list cell width for title, author, album and duration; they add up to 1, so the
   * four cells fill cellsW.
   */
  private static final float[] LIST_COLUMNS = {0.35f, 0.25f, 0.25f, 0.15f};

  enum Spot { TOGGLE, ADD, STAR }

  private final MusicPlayerScreen screen;
  private final boolean listMode;
  private List<TrackData> tracks = List.of();
  /**
   * Pixels the content is shifted up; kept between 0 and maxScroll().
   */
  private int scroll;

  public TrackGridWidget(MusicPlayerScreen screen, int x, int y, int width, int height, boolean listMode) {
    super(x, y, width, height, Component.empty());
    this.screen = screen;
    this.listMode = listMode;
  }

  public void setTracks(List<TrackData> tracks) {
    // List.copyOf keeps later changes to the caller's list out of the widget and rejects null
    // entries. The scroll is clamped because a shorter list can end above the old offset: going
    // from a maxScroll of 142 to 0 snaps back to the top.
    this.tracks = List.copyOf(tracks);
    scroll = Math.min(scroll, maxScroll());
  }

  private int columns() {
    // After the leading pad, each 84 px card and its 6 px gap take 90 px. A width of 300 gives
    // (300 - 6) / 90 = 3 columns, and any width under 96 px still gives one.
    return listMode ? 1 : Math.max(1, (width - PAD) / (CARD_W + PAD));
  }

  private int itemW() {
    return listMode ? width - 2 * PAD : CARD_W;
  }

  private int itemH() {
    return listMode ? ROW_H : CARD_H;
  }

  int itemX(int index) {
    return getX() + PAD + (index % columns()) * (itemW() + PAD);
  }

  int itemY(int index) {
    // Row-major order. With 3 columns, index 4 sits in row 1, column 1, so in grid mode it is 6 +
    // 112 = 118 px below the top, minus the scroll offset.
    return getY() + PAD + (index / columns()) * (itemH() + PAD) - scroll;
  }

  private int maxScroll() {
    // Ceiling division for the row count. 7 tracks in 3 columns give 3 rows and a content height
    // of 6 + 3 * 112 = 342; with a height of 200 that is a maxScroll of 142. An empty list gives
    // 0.
    int rows = (tracks.size() + columns() - 1) / columns();
    return Math.max(0, PAD + rows * (itemH() + PAD) - height);
  }

  /** Where a hot spot of the item at (x, y) starts. */
  int spotX(Spot spot, int x) {
    // The right edge is inset from the row's end in list mode and from the cover's right side on a
    // card. On a card it is x + 78, so STAR starts at x + 67 and ADD at x + 53, both over the
    // cover.
    int right = listMode ? x + itemW() - 4 : x + 4 + COVER - 2;
    return switch (spot) {
      case TOGGLE -> x + 6;
      case ADD -> right - 2 * SPOT - 3;
      case STAR -> right - SPOT;
    };
  }

  int spotY(int y) {
    // Centers the 11 px spot in a 20 px row: (20 - 11) / 2 = 4. On a card it sits 6 px below the
    // top, over the cover.
    return listMode ? y + (ROW_H - SPOT) / 2 : y + 6;
  }

  private static boolean isTile(TrackData t) {
    // Album and author entries are told apart only by these id prefixes; a null id counts as a
    // track.
    return t.id() != null && (t.id().startsWith("album|") || t.id().startsWith("author|"));
  }

  private boolean hasSpot(TrackData t, Spot spot) {
    return !isTile(t) && (spot != Spot.TOGGLE || screen.shouldShowTrackEnabledToggle());
  }

  private boolean inSpot(TrackData t, Spot spot, double mouseX, double mouseY, int x, int y) {
    return hasSpot(t, spot) && inside(mouseX, mouseY, spotX(spot, x), spotY(y), SPOT, SPOT);
  }

  private static boolean inside(double mouseX, double mouseY, int x, int y, int w, int h) {
    return mouseX >= x && mouseY >= y && mouseX < x + w && mouseY < y + h;
  }

  /** A left click uses a hot spot or plays the entry; a right click only selects it. */
  @Override
  public boolean mouseClicked(double mouseX, double mouseY, int button) {
    // isMouseOver limits hits to the widget bounds, so a row scrolled partly out of view only
    // reacts in its visible part.
    if (!active || !isMouseOver(mouseX, mouseY) || (button != 0 && button != 1)) return false;
    // Items do not overlap, so the first hit is the only one; returning true consumes the click.
    for (int i = 0; i < tracks.size(); i++) {
      int x = itemX(i);
      int y = itemY(i);
      if (!inside(mouseX, mouseY, x, y, itemW(), itemH())) continue;
      TrackData t = tracks.get(i);
      if (button == 1) {
        screen.onOpenEntry(t);
      } else if (inSpot(t, Spot.STAR, mouseX, mouseY, x, y)) {
        screen.onToggleFavorite(t);
      } else if (inSpot(t, Spot.ADD, mouseX, mouseY, x, y)) {
        screen.onAddTrackToPlaylist(t);
      } else if (inSpot(t, Spot.TOGGLE, mouseX, mouseY, x, y)) {
        // Sends the inverted state; the check box can only be hit when hasSpot allows it.
        screen.onToggleTrack(t, !t.enabled());
      } else {
        screen.onPlayTrack(t);
      }
      return true;
    }
    return false;
  }

  @Override
  public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
    // One wheel notch moves 24 px, toward the top when scrollY is positive. From 30, a notch up
    // gives 6; from 10 it clamps to 0. The event is always consumed, even at either end.
    scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) Math.round(scrollY * SCROLL_STEP)));
    return true;
  }

  @Override
  protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
    Font font = Minecraft.getInstance().font;
    if (tracks.isEmpty()) {
      // Returns before the scissor is set, so an empty list draws only the centered message.
      g.drawCenteredString(font, Component.translatable("musicinterface.player.empty"), getX() + width / 2, getY() + height / 2 - 4, 0xA0A0A0);
      return;
    }
    // Clips cards that straddle the top or bottom edge; the scissor is switched off again after
    // the loop.
    g.enableScissor(getX(), getY(), getX() + width, getY() + height);
    for (int i = 0; i < tracks.size(); i++) {
      int y = itemY(i);
      // Skips items lying wholly above or below the view.
      if (y + itemH() >= getY() && y <= getY() + height) {
        renderItem(g, font, tracks.get(i), itemX(i), y, mouseX, mouseY);
      }
    }
    g.disableScissor();
  }

  private void renderItem(GuiGraphics g, Font font, TrackData t, int x, int y, int mouseX, int mouseY) {
    int w = itemW();
    int h = itemH();
    boolean hovered = inside(mouseX, mouseY, x, y, w, h);
    // The playing color wins over the hover color.
    g.fill(x, y, x + w, y + h, screen.isTrackPlaying(t) ? 0xFF2E6B3A : hovered ? 0xFF3A3A48 : 0xFF26262E);
    int lockX;
    int lockY;
    if (listMode) {
      String[] cells = {t.title(), t.author(), t.album(), t.duration()};
      // Text starts 23 px in, past the check box that spans x + 6 to x + 17.
      int cellX = x + SPOT + 12;
      // The padlock sits between the duration and the "+".
      int cellsW = spotX(Spot.ADD, x) - cellX - 18;
      for (int c = 0; c < cells.length; c++) {
        // With a 300 px widget cellsW is 218, which gives cells of 76, 55, 55 and 33 px. Text is
        // cut 4 px short of each cell's end.
        int cellW = Math.round(cellsW * LIST_COLUMNS[c]);
        g.drawString(font, font.plainSubstrByWidth(cells[c] == null ? "" : cells[c], cellW - 4), cellX, y + 6, c == 0 ? 0xFFFFFF : 0xA0A0A0, false);
        cellX += cellW;
      }
      // The 9 px wide padlock ends 5 px before the "+".
      lockX = spotX(Spot.ADD, x) - 14;
      lockY = y + 5;
    } else {
      if (t.cover() != null) {
        // Draws the whole cover texture scaled into the 76 px square.
        g.blit(t.cover(), x + 4, y + 4, COVER, COVER, 0, 0, COVER, COVER, COVER, COVER);
      } else {
        g.fill(x + 4, y + 4, x + 4 + COVER, y + 4 + COVER, 0xFF44445A);
      }
      g.drawString(font, font.plainSubstrByWidth(t.title(), w - 8), x + 4, y + COVER + 8, 0xFFFFFF, false);
      g.drawString(font, font.plainSubstrByWidth(t.author(), w - 8), x + 4, y + COVER + 18, 0xA0A0A0, false);
      // Puts the 9 by 10 px padlock in the middle of the cover, at x + 38 and y + 37.
      lockX = x + 4 + COVER / 2 - 4;
      lockY = y + 4 + COVER / 2 - 5;
    }
    // A disabled track is dimmed and shows a padlock; its check box stays bright to switch it back on.
    if (!t.enabled()) {
      g.fill(x, y, x + w, y + h, 0x90000000);
      // The first three fills draw the shackle and the last one the body.
      g.fill(lockX + 2, lockY, lockX + 7, lockY + 1, 0xFFE0C040);
      g.fill(lockX + 2, lockY, lockX + 3, lockY + 4, 0xFFE0C040);
      g.fill(lockX + 6, lockY, lockX + 7, lockY + 4, 0xFFE0C040);
      g.fill(lockX, lockY + 4, lockX + 9, lockY + 10, 0xFFE0C040);
    }
    if (hasSpot(t, Spot.TOGGLE)) {
      int sx = spotX(Spot.TOGGLE, x);
      g.fill(sx, spotY(y), sx + SPOT, spotY(y) + SPOT, 0xFFE0E0E0);
      g.fill(sx + 1, spotY(y) + 1, sx + SPOT - 1, spotY(y) + SPOT - 1, t.enabled() ? 0xFF3C9A4A : 0xFF202020);
    }
    // The "+" and the star are also drawn after the dimming, so they keep full brightness.
    if (hasSpot(t, Spot.ADD)) {
      g.drawString(font, "+", spotX(Spot.ADD, x) + 3, spotY(y) + 1, 0xFFFFFF, true);
    }
    if (hasSpot(t, Spot.STAR)) {
      g.drawString(font, "\u2605", spotX(Spot.STAR, x) + 1, spotY(y) + 1, screen.isTrackFavorite(t) ? 0xFFD700 : 0x707070, true);
    }
  }
}
