/*
 * Builds the client-side music browser: a scaled, centered panel with a sidebar of view buttons, a
 * search box, a track grid, a row of playback controls and a scrolling now-playing line. init lays
 * out every widget from the panel that recalcPanel computes. Each tick then compares the search
 * text, track count, view state and favorites snapshot with the last seen values, and calls
 * refreshGrid only when one of them changed. refreshGrid picks a list builder by the current View
 * and hands the grid either real tracks or synthetic album/author entries whose ids start with
 * "album|" or "author|". The grid calls back into the package-private hooks (onPlayTrack,
 * onOpenEntry, onToggleFavorite and others), which change the view, the selection and
 * playlistContextTrack; sort and list-mode choices are written back to the config.
 */
package net.eldabex.musicinterface.client.gui;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.eldabex.musicinterface.client.MusicInterfaceClientRuntime;
import net.eldabex.musicinterface.client.config.DisabledTracksStore;
import net.eldabex.musicinterface.client.config.FavoriteTracksStore;
import net.eldabex.musicinterface.client.config.MusicInterfaceConfig;
import net.eldabex.musicinterface.client.data.MusicDataManager;
import net.eldabex.musicinterface.client.data.TrackData;
import net.eldabex.musicinterface.client.pack.TemplatePackGenerator;
import net.eldabex.musicinterface.client.player.MusicHistory;
import net.eldabex.musicinterface.client.player.MusicPlayer;
import net.eldabex.musicinterface.client.player.MusicScheduler;
import net.eldabex.musicinterface.client.playlist.PlaylistManager;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class MusicPlayerScreen extends Screen {
  /**
   * Each control has a normal and a hover texture, and both are passed to TexturedIconButton. The
   * play and favorite pairs are swapped at runtime by updatePlayControlVisualState and
   * updateFavoriteControlVisualState through setTextures.
   */
  private static final ResourceLocation BTN_PREV = ResourceLocation.fromNamespaceAndPath("musicinterface", "textures/gui/controls/prev.png");
  private static final ResourceLocation BTN_PREV_H = ResourceLocation.fromNamespaceAndPath("musicinterface", "textures/gui/controls/prev_hover.png");
  private static final ResourceLocation BTN_PLAY = ResourceLocation.fromNamespaceAndPath("musicinterface", "textures/gui/controls/play.png");
  private static final ResourceLocation BTN_PLAY_H = ResourceLocation.fromNamespaceAndPath("musicinterface", "textures/gui/controls/play_hover.png");
  private static final ResourceLocation BTN_PLAY_OFF = ResourceLocation.fromNamespaceAndPath("musicinterface", "textures/gui/controls/play_off.png");
  private static final ResourceLocation BTN_PLAY_OFF_H = ResourceLocation.fromNamespaceAndPath("musicinterface", "textures/gui/controls/play_off_hover.png");
  private static final ResourceLocation BTN_NEXT = ResourceLocation.fromNamespaceAndPath("musicinterface", "textures/gui/controls/next.png");
  private static final ResourceLocation BTN_NEXT_H = ResourceLocation.fromNamespaceAndPath("musicinterface", "textures/gui/controls/next_hover.png");
  private static final ResourceLocation BTN_PLAYLIST_ADD = ResourceLocation.fromNamespaceAndPath("musicinterface", "textures/gui/controls/playlist_add.png");
  private static final ResourceLocation BTN_PLAYLIST_ADD_H = ResourceLocation.fromNamespaceAndPath("musicinterface", "textures/gui/controls/playlist_add_hover.png");
  private static final ResourceLocation BTN_FAV_ON = ResourceLocation.fromNamespaceAndPath("musicinterface", "textures/gui/controls/fav_on.png");
  private static final ResourceLocation BTN_FAV_ON_H = ResourceLocation.fromNamespaceAndPath("musicinterface", "textures/gui/controls/fav_on_hover.png");
  private static final ResourceLocation BTN_FAV_OFF = ResourceLocation.fromNamespaceAndPath("musicinterface", "textures/gui/controls/fav_off.png");
  private static final ResourceLocation BTN_FAV_OFF_H = ResourceLocation.fromNamespaceAndPath("musicinterface", "textures/gui/controls/fav_off_hover.png");
  private static final ResourceLocation BTN_STOP = ResourceLocation.fromNamespaceAndPath("musicinterface", "textures/gui/controls/stop.png");
  private static final ResourceLocation BTN_STOP_H = ResourceLocation.fromNamespaceAndPath("musicinterface", "textures/gui/controls/stop_hover.png");
  private static final ResourceLocation BTN_TEMPLATE = ResourceLocation.fromNamespaceAndPath("musicinterface", "textures/gui/controls/demo.png");
  private static final ResourceLocation BTN_TEMPLATE_H = ResourceLocation.fromNamespaceAndPath("musicinterface", "textures/gui/controls/demo_hover.png");
  private static final ResourceLocation BTN_SETTINGS = ResourceLocation.fromNamespaceAndPath("musicinterface", "textures/gui/controls/setting.png");
  private static final ResourceLocation BTN_SETTINGS_H = ResourceLocation.fromNamespaceAndPath("musicinterface", "textures/gui/controls/setting_hover.png");
  private static final ResourceLocation CLOSE_ICON = ResourceLocation.fromNamespaceAndPath("musicinterface", "textures/gui/controls/close.png");
  private static final ResourceLocation CLOSE_ICON_H = ResourceLocation.fromNamespaceAndPath("musicinterface", "textures/gui/controls/close_hover.png");

  /**
   * Reference panel size in pixels. recalcPanel multiplies it by a single scale factor, so every
   * sx() offset in init is expressed against this layout.
   */
  private static final int DESIGN_W = 908;
  private static final int DESIGN_H = 602;
  /**
   * Upper bound on the panel scale. On large screens the panel stops growing at
   * round(908*0.78)=708 by round(602*0.78)=470 and is centered in the remaining space.
   */
  private static final float MAX_UI_SCALE = 0.78f;
  /**
   * The drawn size and the texture size are passed separately to TexturedIconButton. These
   * controls are not run through sx(), so they keep a fixed pixel size at every scale.
   */
  private static final int CONTROL_ICON_SIZE = 18;
  private static final int CONTROL_ICON_TEX_SIZE = 18;
  private static final int TEMPLATE_BUTTON_W = 40;
  private static final int TEMPLATE_BUTTON_H = 18;
  private static final int TEMPLATE_BUTTON_TEX_W = 40;
  private static final int TEMPLATE_BUTTON_TEX_H = 18;
  private static final int CLOSE_BUTTON_SIZE = 18;
  /**
   * Multiplies a 20 px/s base in renderScrollingSongTitle, which gives 15 px/s. The gap is the
   * space before the repeated copy of the title and is scaled with sx().
   */
  private static final float NOW_PLAYING_SCROLL_SPEED = 0.75f;
  private static final int NOW_PLAYING_SCROLL_GAP = 18;

  private final Minecraft mc = Minecraft.getInstance();
  private final MusicDataManager data;
  private final MusicInterfaceConfig config;
  private final DisabledTracksStore disabled;
  private final FavoriteTracksStore favorites;
  private final MusicPlayer player;
  private final MusicScheduler scheduler;
  private final MusicHistory history;
  private final PlaylistManager playlists;

  private TrackGridWidget grid;
  private EditBox search;

  private int panelX;
  private int panelY;
  private int panelW;
  private int panelH;
  /**
   * These defaults only apply before init, which replaces them with sx(55) and sx(90) once uiScale
   * is known.
   */
  private int headerH = 56;
  private int footerH = 74;

  /**
   * Change-detection cache for tick. Because a real track count is never negative, starting
   * lastTrackCount at -1 forces the first tick to refresh.
   */
  private String lastQuery = "";
  private int lastTrackCount = -1;
  private int lastViewHash = 0;
  private long lastFavoritesHash = Long.MIN_VALUE;

  /**
   * Anchor and width limit of the now-playing line. They are computed at the end of the control
   * row in init and read by renderNowPlaying.
   */
  private int nowX;
  private int nowY;
  private int nowMaxW;
  private TexturedIconButton playControlButton;
  private TexturedIconButton favoriteControlButton;
  private TexturedIconButton templateButton;
  private Button homeSortButton;
  private Button favoritesPlayButton;
  private Button favoritesShuffleButton;
  private Button favoritesSortButton;
  /**
   * The last track the user acted on (played, favorited, opened, assigned or first in a favorites
   * run). The favorite and add-to-playlist controls fall back to it when nothing is playing, and
   * copyWithListMode carries it to the new screen.
   */
  private TrackData playlistContextTrack;

  /**
   * Four top-level views plus two drill-down views, which are entered by activating an album or
   * author group entry.
   */
  private enum View {
    HOME,
    FAVORITES,
    ALBUMS,
    AUTHORS,
    ALBUM_DETAIL,
    AUTHOR_DETAIL
  }

  private enum HomeSortMode {
    DEFAULT,
    ALPHABETICAL
  }

  private enum FavoritesSortMode {
    ALPHABETICAL, RECENT
  }

  private View view = View.HOME;
  private String selectedAlbum = "";
  private String selectedAuthor = "";
  private HomeSortMode homeSortMode = HomeSortMode.DEFAULT;
  private FavoritesSortMode favoritesSortMode = FavoritesSortMode.RECENT;
  private boolean listMode = false;
  /**
   * Set by recalcPanel and read by sx(). A value of 1.0 is only a placeholder until the first
   * init.
   */
  private float uiScale = 1.0f;

  /**
   * The initial list mode and sort modes come from the config, so a freshly opened screen restores
   * the last saved preferences.
   */
  public MusicPlayerScreen(
      MusicDataManager data,
      MusicInterfaceConfig config,
      DisabledTracksStore disabled,
      FavoriteTracksStore favorites,
      MusicPlayer player,
      MusicScheduler scheduler,
      MusicHistory history,
      PlaylistManager playlists) {
    super(Component.translatable("musicinterface.player.screen.title"));
    this.data = data;
    this.config = config;
    this.disabled = disabled;
    this.favorites = favorites;
    this.player = player;
    this.scheduler = scheduler;
    this.history = history;
    this.playlists = playlists;
    this.listMode = config.playerListMode;
    this.homeSortMode = configHomeSortMode();
    this.favoritesSortMode = configFavoritesSortMode();
  }

  /**
   * Delegates first, then overrides the list mode read from config with the explicit argument.
   * copyWithListMode uses this constructor to build the toggled screen.
   */
  public MusicPlayerScreen(
      MusicDataManager data,
      MusicInterfaceConfig config,
      DisabledTracksStore disabled,
      FavoriteTracksStore favorites,
      MusicPlayer player,
      MusicScheduler scheduler,
      MusicHistory history,
      PlaylistManager playlists,
      boolean listMode) {
    this(data, config, disabled, favorites, player, scheduler, history, playlists);
    this.listMode = listMode;
  }

  /**
   * Wraps a translation key and its arguments in a tooltip. Used for every button and rebuilt on
   * each visual-state update.
   */
  private static Tooltip tooltip(String key, Object... args) {
    return Tooltip.create(Component.translatable(key, args));
  }

  /**
   * Every position below derives from the scale and panel bounds, so recalcPanel has to run first.
   * The widget order also matters: refreshGrid needs grid, and the second
   * updateTemplateButtonTooltip call needs templateButton.
   */
  @Override
  protected void init() {
    recalcPanel();

    // At the maximum scale 0.78, sx(55)=round(42.9)=43 and sx(90)=round(70.2)=70.
    headerH = sx(55);
    footerH = sx(90);

    int innerPad = sx(10);

    int headerY = panelY + sx(40);

    // At scale 0.78, sx(100)=78 is clamped up to 80. The clamps keep the sidebar buttons readable
    // at small scales and bounded at large ones.
    int sidebarW = clampInt(sx(100), 80, 200);
    int sidebarX = panelX + innerPad;
    // Nav button i sits at sidebarY + (sbBtnH + sbGap) * i. Slot 0 is favorites, because home sits
    // in the header row instead.
    int sidebarY = panelY + headerH + sx(55);
    int searchX = panelX + innerPad + sidebarW + sx(10);
    int sbBtnW = sidebarW;
    int sbBtnH = clampInt(sx(21), 17, 30);
    int sbGap = clampInt(sx(8), 4, 10);
    int searchH = sx(25);
    int headerRowCenterY = headerY + (searchH / 2);

    // Avoid an absolute Y here so the button stays on the same centerline as
    // settings/demo/close across all resolutions.
    int homeBtnH = clampInt(sbBtnH - 2, 16, 28);
    int homeBtnY = headerRowCenterY - (homeBtnH / 2);
    // The nav buttons switch view and refresh at once. tick would also notice the changed
    // viewHash, and since it records the new hash, it does not refresh a second time.
    addRenderableWidget(Button.builder(Component.translatable("musicinterface.player.nav.home"), b -> {
      view = View.HOME;
      refreshGrid();
    }).bounds(sidebarX, homeBtnY, sbBtnW, homeBtnH).build());

    addRenderableWidget(Button.builder(Component.translatable("musicinterface.player.nav.favorites"), b -> {
      view = View.FAVORITES;
      refreshGrid();
    }).bounds(sidebarX, sidebarY + (sbBtnH + sbGap) * 0, sbBtnW, sbBtnH).build());

    addRenderableWidget(Button.builder(Component.translatable("musicinterface.player.nav.albums"), b -> {
      view = View.ALBUMS;
      refreshGrid();
    }).bounds(sidebarX, sidebarY + (sbBtnH + sbGap) * 1, sbBtnW, sbBtnH).build());

    addRenderableWidget(Button.builder(Component.translatable("musicinterface.player.nav.authors"), b -> {
      view = View.AUTHORS;
      refreshGrid();
    }).bounds(sidebarX, sidebarY + (sbBtnH + sbGap) * 2, sbBtnW, sbBtnH).build());

    // Playlists and history open as separate screens that receive this screen as their parent.
    addRenderableWidget(Button.builder(Component.translatable("musicinterface.player.nav.playlists"), b ->
        mc.setScreen(new PlaylistsScreen(this, playlists, data, scheduler)))
        .bounds(sidebarX, sidebarY + (sbBtnH + sbGap) * 3, sbBtnW, sbBtnH).build());

    addRenderableWidget(Button.builder(Component.translatable("musicinterface.player.nav.history"), b ->
        mc.setScreen(new MusicHistoryScreen(this, data, config, disabled, player, scheduler, history)))
        .bounds(sidebarX, sidebarY + (sbBtnH + sbGap) * 4, sbBtnW, sbBtnH).build());

    int sectionGap = sx(20);
    // The view toggle goes below the five nav slots plus a section gap. The home sort button and
    // the favorites buttons follow in the same way.
    int viewButtonY = sidebarY + (sbBtnH + sbGap) * 5 + sectionGap;
    // TrackGridWidget receives listMode only in its constructor, so switching between list and
    // grid builds a whole new screen through copyWithListMode instead of changing the grid.
    addRenderableWidget(Button.builder(
        Component.translatable(listMode ? "musicinterface.player.view.list" : "musicinterface.player.view.grid"),
        b -> mc.setScreen(copyWithListMode(!listMode)))
        .bounds(sidebarX, viewButtonY, sbBtnW, sbBtnH).build());

    int homeButtonsY = viewButtonY + sbBtnH + sectionGap;
    // Flips between the two home orders, persists the choice, relabels the button and rebuilds the
    // list.
    homeSortButton = addRenderableWidget(Button.builder(homeSortLabel(), b -> {
      homeSortMode = homeSortMode == HomeSortMode.DEFAULT
          ? HomeSortMode.ALPHABETICAL
          : HomeSortMode.DEFAULT;
      savePlayerPreferences();
      b.setMessage(homeSortLabel());
      refreshGrid();
    }).bounds(sidebarX, homeButtonsY, sbBtnW, sbBtnH).build());

    int favoritesButtonsY = homeButtonsY + sbBtnH + sectionGap;
    // This button and the shuffle and sort buttons are only shown in the FAVORITES view;
    // updateFavoritesActionButtons sets their visibility and active state.
    favoritesPlayButton = addRenderableWidget(Button.builder(
        Component.translatable("musicinterface.player.favorites.play_all"),
        b -> playFavoriteList(false))
      .bounds(sidebarX, favoritesButtonsY, sbBtnW, sbBtnH).build());
    favoritesShuffleButton = addRenderableWidget(Button.builder(
        Component.translatable("musicinterface.player.favorites.shuffle"),
        b -> playFavoriteList(true))
      .bounds(sidebarX, favoritesButtonsY + sbBtnH + sbGap, sbBtnW, sbBtnH).build());
    favoritesSortButton = addRenderableWidget(Button.builder(favoritesSortLabel(), b -> {
          favoritesSortMode = favoritesSortMode == FavoritesSortMode.RECENT
          ? FavoritesSortMode.ALPHABETICAL
          : FavoritesSortMode.RECENT;
      savePlayerPreferences();
      b.setMessage(favoritesSortLabel());
      refreshGrid();
    }).bounds(sidebarX, favoritesButtonsY + (sbBtnH + sbGap) * 2, sbBtnW, sbBtnH).build());

    int gridX = panelX + innerPad + sidebarW + sx(10);
    int gridY = panelY + headerH + sx(20);
    // The grid fills from gridX to the inner right padding. Its height leaves room for the header,
    // the footer and an extra sx(30).
    int gridW = panelW - (gridX - panelX) - innerPad;
    int gridH = panelH - headerH - footerH - sx(30);

    grid = new TrackGridWidget(this, gridX, gridY, gridW, gridH, listMode);
    addRenderableWidget(grid);

    int icon = CONTROL_ICON_SIZE;
    int gap = 8;
    // Six icons and five gaps: 6*18 + 5*8 = 148 px. The now-playing text starts after this width.
    int clusterW = icon * 6 + gap * 5;
    int controlsX = gridX + 4;
    int controlsRowTop = gridY + gridH + 12;
    // Centers the icon on the row's midline. With an 18 px icon and a 9 px line height the center
    // is rowTop+9, so controlsY equals rowTop.
    int controlsRowCenterY = controlsRowTop + Math.max(icon, font.lineHeight) / 2;
    int controlsY = controlsRowCenterY - icon / 2;
    playControlButton = new TexturedIconButton(
        controlsX + (icon + gap) * 0,
        controlsY,
        icon,
        icon,
        BTN_PLAY_OFF,
        BTN_PLAY_OFF_H,
        CONTROL_ICON_TEX_SIZE,
        CONTROL_ICON_TEX_SIZE,
        () -> {
          // Every playback control checks the battle suspension first; blockControlsDuringBattle
          // also shows the notice to the player.
          if (blockControlsDuringBattle()) {
            return;
          }

          // The play button toggles: it stops the current track if there is one, otherwise it asks
          // the scheduler for a random track.
          if (player.currentTrack() != null) {
            player.stop();
          } else {
            scheduler.playRandomNow();
          }
        });
    addRenderableWidget(playControlButton);
    TexturedIconButton stopButton = new TexturedIconButton(
        controlsX + (icon + gap) * 1,
        controlsY,
        icon,
        icon,
        BTN_STOP,
        BTN_STOP_H,
        CONTROL_ICON_TEX_SIZE,
        CONTROL_ICON_TEX_SIZE,
        () -> {
          if (blockControlsDuringBattle()) {
            return;
          }

          // Unlike the play toggle, this goes through the scheduler's stopAndDisableAutoplay
          // rather than player.stop.
          scheduler.stopAndDisableAutoplay();
        });
    stopButton.setTooltip(tooltip("musicinterface.tooltip.stop_music"));
    addRenderableWidget(stopButton);
    TexturedIconButton previousButton = new TexturedIconButton(
        controlsX + (icon + gap) * 2,
        controlsY,
        icon,
        icon,
        BTN_PREV,
        BTN_PREV_H,
        CONTROL_ICON_TEX_SIZE,
        CONTROL_ICON_TEX_SIZE,
        () -> {
          if (blockControlsDuringBattle()) {
            return;
          }

          // Plays the second history entry. With fewer than two entries the press does nothing.
          List<TrackData> list = history.list();
          if (list.size() >= 2) {
            scheduler.playCustom(list.get(1));
          }
        });
    previousButton.setTooltip(tooltip("musicinterface.tooltip.previous_track"));
    addRenderableWidget(previousButton);
    TexturedIconButton nextButton = new TexturedIconButton(
        controlsX + (icon + gap) * 3,
        controlsY,
        icon,
        icon,
        BTN_NEXT,
        BTN_NEXT_H,
        CONTROL_ICON_TEX_SIZE,
        CONTROL_ICON_TEX_SIZE,
        () -> {
          if (blockControlsDuringBattle()) {
            return;
          }

          scheduler.skipNow();
        });
    nextButton.setTooltip(tooltip("musicinterface.tooltip.next_track"));
    addRenderableWidget(nextButton);
    TexturedIconButton addPlaylistButton = new TexturedIconButton(
        controlsX + (icon + gap) * 4,
        controlsY,
        icon,
        icon,
        BTN_PLAYLIST_ADD,
        BTN_PLAYLIST_ADD_H,
        CONTROL_ICON_TEX_SIZE,
        CONTROL_ICON_TEX_SIZE,
        () -> {
          if (blockControlsDuringBattle()) {
            return;
          }

          // Falls back to playlistContextTrack when nothing is playing. If both are null,
          // onAddTrackToPlaylist shows the no-track message.
          TrackData target = player.currentTrack() != null ? player.currentTrack() : playlistContextTrack;
          onAddTrackToPlaylist(target);
        });
    addPlaylistButton.setTooltip(tooltip("musicinterface.tooltip.add_to_playlist"));
    addRenderableWidget(addPlaylistButton);

    // Not gated by the battle check. It is disabled instead by updateFavoriteControlVisualState
    // when there is no valid target.
    favoriteControlButton = new TexturedIconButton(
        controlsX + (icon + gap) * 5,
        controlsY,
        icon,
        icon,
        BTN_FAV_OFF,
        BTN_FAV_OFF_H,
        CONTROL_ICON_TEX_SIZE,
        CONTROL_ICON_TEX_SIZE,
        () -> onToggleFavorite(favoriteTargetTrack()));
    addRenderableWidget(favoriteControlButton);

    // These update methods skip null buttons, which matters because templateButton is still null
    // at this point. That is why updateTemplateButtonTooltip is called again after the template
    // button is built.
    updatePlayControlVisualState();
    updateFavoriteControlVisualState();
    updateTemplateButtonTooltip();

    // The now-playing line starts 12 px right of the control cluster, and its width is whatever
    // remains of the grid width.
    nowX = controlsX + clusterW + 12;
    nowY = controlsRowCenterY - font.lineHeight / 2;
    nowMaxW = gridW - (nowX - gridX);

    // search is not built yet, so refreshGrid treats the query as empty here. tick later compares
    // the real query and refreshes if it differs.
    refreshGrid();
    updateFavoritesActionButtons();

    // -------- Header layout (right side) --------
    // All right-side buttons share a computed center line
    // (`headerRowCenterY`) so they stay aligned at every resolution.

    int templateBtnW = TEMPLATE_BUTTON_W;
    int templateBtnH = TEMPLATE_BUTTON_H;
    int closeBtnSize = CLOSE_BUTTON_SIZE;
    int settingsBtnSize = CLOSE_BUTTON_SIZE;
    int closeGap = 6;

    // Laid out right to left from the grid's right edge: close, then template, then settings, each
    // 6 px apart.
    int closeX = gridX + gridW - closeBtnSize;
    int closeY = headerRowCenterY - closeBtnSize / 2;

    int templateX = closeX - closeGap - templateBtnW;
    int templateY = headerRowCenterY - templateBtnH / 2;

    int settingsX = templateX - closeGap - settingsBtnSize;
    int settingsY = headerRowCenterY - settingsBtnSize / 2;

    // The search box stretches up to 6 px before the settings button but is never narrower than 60
    // px. If the header is very cramped it can therefore reach under the buttons.
    int effectiveSearchW = Math.max(60, (settingsX - 6) - searchX);
    search = new EditBox(font, searchX, headerY, effectiveSearchW, searchH, Component.translatable("musicinterface.player.search"));
    search.setMaxLength(60);
    search.setHint(Component.translatable("musicinterface.player.search_hint")
        .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
    addRenderableWidget(search);

    TexturedIconButton settingsButton = new TexturedIconButton(
        settingsX,
        settingsY,
        settingsBtnSize,
        settingsBtnSize,
        BTN_SETTINGS,
        BTN_SETTINGS_H,
        settingsBtnSize,
        settingsBtnSize,
        () -> mc.setScreen(new MusicSettingsScreen(this, config, history, scheduler)));
    settingsButton.setTooltip(tooltip("musicinterface.tooltip.settings"));
    addRenderableWidget(settingsButton);

    templateButton = new TexturedIconButton(
        templateX,
        templateY,
        templateBtnW,
        templateBtnH,
        BTN_TEMPLATE,
        BTN_TEMPLATE_H,
        TEMPLATE_BUTTON_TEX_W,
        TEMPLATE_BUTTON_TEX_H,
        this::onTemplateButtonPress);
    updateTemplateButtonTooltip();
    addRenderableWidget(templateButton);

    TexturedIconButton closeButton = new TexturedIconButton(
        closeX,
        closeY,
        closeBtnSize,
        closeBtnSize,
        CLOSE_ICON,
        CLOSE_ICON_H,
        CONTROL_ICON_TEX_SIZE,
        CONTROL_ICON_TEX_SIZE,
        this::onClose);
    closeButton.setTooltip(tooltip("musicinterface.tooltip.close"));
    addRenderableWidget(closeButton);
  }

  /**
   * Returns true while battle music has suspended the player and shows the notice on the action
   * bar (the true flag). Callers treat true as "ignore this press".
   */
  private boolean blockControlsDuringBattle() {
    if (!MusicInterfaceClientRuntime.isBattleSuspended()) {
      return false;
    }
    if (mc.player != null) {
      mc.player.displayClientMessage(Component.translatable("musicinterface.player.controls_disabled_battle"), true);
    }
    return true;
  }

  /**
   * Scales a design-pixel value by uiScale and rounds half up; for example, sx(25) at scale 0.5 is
   * round(12.5)=13.
   */
  private int sx(int px) {
    return Math.round(px * uiScale);
  }

  private static int clampInt(int v, int min, int max) {
    return Math.max(min, Math.min(max, v));
  }

  private static boolean isBlank(String s) {
    return s == null || s.trim().isEmpty();
  }

  /**
   * Trims names so that keys which differ only by surrounding spaces group together. Null and
   * blank input both become "".
   */
  private static String normKey(String s) {
    return isBlank(s) ? "" : s.trim();
  }

  /**
   * Hashes the joined view-state fields so tick can detect a change with one int comparison.
   * listMode is not part of it, because changing the mode replaces the screen.
   */
  private int viewHash() {
    return (view.name() + '|' + selectedAlbum + '|' + selectedAuthor + '|' + homeSortMode.name() + '|' + favoritesSortMode.name()).hashCode();
  }

  /**
   * Saves the new mode to config before building the replacement, then copies the view,
   * selections, sort modes and context track. The search text is not copied, so the new screen
   * starts with an empty query.
   */
  private MusicPlayerScreen copyWithListMode(boolean newListMode) {
    listMode = newListMode;
    savePlayerPreferences();
    MusicPlayerScreen next = new MusicPlayerScreen(data, config, disabled, favorites, player, scheduler, history, playlists, newListMode);
    next.view = this.view;
    next.selectedAlbum = this.selectedAlbum;
    next.selectedAuthor = this.selectedAuthor;
    next.homeSortMode = this.homeSortMode;
    next.favoritesSortMode = this.favoritesSortMode;
    next.playlistContextTrack = this.playlistContextTrack;
    return next;
  }

  /**
   * Only "alphabetical" (in any case) selects ALPHABETICAL. Null, blank or unknown values fall
   * back to DEFAULT, because equalsIgnoreCase returns false for them.
   */
  private HomeSortMode configHomeSortMode() {
    return "alphabetical".equalsIgnoreCase(config.playerHomeSortMode)
        ? HomeSortMode.ALPHABETICAL
        : HomeSortMode.DEFAULT;
  }

  private FavoritesSortMode configFavoritesSortMode() {
    return "alphabetical".equalsIgnoreCase(config.playerFavoritesSortMode)
        ? FavoritesSortMode.ALPHABETICAL
        : FavoritesSortMode.RECENT;
  }

  /**
   * Writes the same strings that configHomeSortMode and configFavoritesSortMode parse, so the two
   * stay in agreement across restarts.
   */
  private void savePlayerPreferences() {
    config.playerListMode = listMode;
    config.playerHomeSortMode = homeSortMode == HomeSortMode.ALPHABETICAL ? "alphabetical" : "default";
    config.playerFavoritesSortMode = favoritesSortMode == FavoritesSortMode.ALPHABETICAL ? "alphabetical" : "recent";
    config.sanitizeAndSave();
  }

  private Component homeSortLabel() {
    return Component.translatable(homeSortMode == HomeSortMode.DEFAULT
      ? "musicinterface.player.home.sort_default"
      : "musicinterface.player.home.sort_az");
  }

  private Component favoritesSortLabel() {
    return Component.translatable(favoritesSortMode == FavoritesSortMode.RECENT
      ? "musicinterface.player.favorites.sort_recent"
      : "musicinterface.player.favorites.sort_az");
  }

  /**
   * A disabled track stays visible unless hideDisabledTracks is on. Null is never visible.
   */
  private boolean isTrackVisible(TrackData track) {
    if (track == null) return false;
    return !config.hideDisabledTracks || !disabled.isDisabled(track.id());
  }

  /** Aplica filtros e marca o estado real para que o card mostre o cadeado quando necessário. */
  private TrackData toDisplayTrack(TrackData track) {
    // Returns null for hidden tracks so the list builders can skip them. The copy keeps every
    // field except enabled, which it takes from the disabled store.
    if (track == null || !isTrackVisible(track)) return null;
    boolean enabled = !disabled.isDisabled(track.id());
    return new TrackData(track.id(), track.title(), track.author(), track.album(), track.sound(), track.cover(),
        track.duration(), enabled, track.weight());
  }

  /**
   * Expects q to be already trimmed and lowercased, as refreshGrid and playFavoriteList prepare
   * it. For example, q "rain" matches a track titled "Rainy Day" or one whose id contains "rain".
   */
  private boolean matchesQuery(TrackData track, String q) {
    if (track == null) return false;
    if (q.isEmpty()) return true;
    String hay = (track.title() + ' ' + track.author() + ' ' + track.album() + ' ' + track.id()).toLowerCase(Locale.ROOT);
    return hay.contains(q);
  }

  /**
   * Starts from the store's most-recent-first ids. Ids that data.byId no longer resolves are
   * skipped, as are tracks filtered out by the query or by visibility.
   */
  private List<TrackData> currentFavoriteTracks(String q) {
    List<TrackData> out = new ArrayList<>();
    List<String> ids = favorites.idsByMostRecent();
    if (favoritesSortMode == FavoritesSortMode.RECENT) {
      for (String id : ids) {
        TrackData track = data.byId(id);
        if (track == null || !matchesQuery(track, q)) continue;
        TrackData display = toDisplayTrack(track);
        if (display != null) out.add(display);
      }
      return out;
    }

    List<TrackData> alphabetical = new ArrayList<>();
    for (String id : ids) {
      TrackData track = data.byId(id);
      if (track == null || !matchesQuery(track, q)) continue;
      TrackData display = toDisplayTrack(track);
      if (display != null) alphabetical.add(display);
    }
    // Sorts by title, then author, both case-insensitive, with null treated as "".
    alphabetical.sort(Comparator.comparing(
      (TrackData t) -> t.title() == null ? "" : t.title(), String.CASE_INSENSITIVE_ORDER)
      .thenComparing(t -> t.author() == null ? "" : t.author(), String.CASE_INSENSITIVE_ORDER));
    return alphabetical;
  }

  /**
   * In DEFAULT mode the tracks keep the order of data.tracks(); only ALPHABETICAL sorts them.
   */
  private void setTracksHome(List<TrackData> all, String q) {
    List<TrackData> out = new ArrayList<>();
    for (TrackData track : all) {
      if (track == null || !matchesQuery(track, q)) continue;
      TrackData display = toDisplayTrack(track);
      if (display != null) out.add(display);
    }
    if (homeSortMode == HomeSortMode.ALPHABETICAL) {
      out.sort(Comparator.comparing(
        (TrackData t) -> t.title() == null ? "" : t.title(), String.CASE_INSENSITIVE_ORDER)
        .thenComparing(t -> t.author() == null ? "" : t.author(), String.CASE_INSENSITIVE_ORDER));
    }
    grid.setTracks(out);
  }

  private void setFavorites(String q) {
    grid.setTracks(currentFavoriteTracks(q));
  }

  /**
   * Groups tracks by trimmed album name, and only albums with at least two tracks become entries.
   * For example, " Sunrise " and "Sunrise" form one group, while an album with a single track is
   * left out. Neither the search query nor the disabled-track filter is applied here.
   */
  private void setAlbums(List<TrackData> all) {
    List<TrackData> out = new ArrayList<>();
    Map<String, List<TrackData>> byAlbum = new HashMap<>();
    for (TrackData t : all) {
      if (t == null) continue;
      String a = normKey(t.album());
      if (isBlank(a)) continue;
      byAlbum.computeIfAbsent(a, k -> new ArrayList<>()).add(t);
    }
    // HashMap order is arbitrary, so the keys are sorted case-insensitively to give a stable grid.
    List<String> keys = new ArrayList<>();
    for (Map.Entry<String, List<TrackData>> e : byAlbum.entrySet()) {
      if (e.getValue().size() >= 2) keys.add(e.getKey());
    }
    keys.sort(String.CASE_INSENSITIVE_ORDER);

    for (String album : keys) {
      List<TrackData> list = byAlbum.get(album);
      TrackData first = list.get(0);
      // Synthetic entry: the id carries the "album|" prefix that the hooks check, the title is the
      // album key, and the author slot holds the track-count label. The cover comes from the first
      // track in the group, there is no sound, and the entry is always enabled.
      out.add(new TrackData(
        "album|" + album,
        album,
        Component.translatable("musicinterface.common.track_count", list.size()).getString(),
        album,
        null,
        first.cover(),
        "",
        true,
        1
      ));
    }
    grid.setTracks(out);
  }

  /**
   * Works like setAlbums but groups by trimmed author. The synthetic entries use the "author|"
   * prefix and an empty album.
   */
  private void setAuthors(List<TrackData> all) {
    List<TrackData> out = new ArrayList<>();
    Map<String, List<TrackData>> byAuthor = new HashMap<>();
    for (TrackData t : all) {
      if (t == null) continue;
      String a = normKey(t.author());
      if (isBlank(a)) continue;
      byAuthor.computeIfAbsent(a, k -> new ArrayList<>()).add(t);
    }
    List<String> keys = new ArrayList<>();
    for (Map.Entry<String, List<TrackData>> e : byAuthor.entrySet()) {
      if (e.getValue().size() >= 2) keys.add(e.getKey());
    }
    keys.sort(String.CASE_INSENSITIVE_ORDER);

    for (String author : keys) {
      List<TrackData> list = byAuthor.get(author);
      TrackData first = list.get(0);
      out.add(new TrackData(
        "author|" + author,
        author,
        Component.translatable("musicinterface.common.track_count", list.size()).getString(),
        "",
        null,
        first.cover(),
        "",
        true,
        1
      ));
    }
    grid.setTracks(out);
  }

  /**
   * Matches album names exactly after trimming, so the comparison is case-sensitive. The search
   * query still narrows the result, which is sorted by title.
   */
  private void setAlbumDetail(List<TrackData> all, String q) {
    String album = normKey(selectedAlbum);
    List<TrackData> out = new ArrayList<>();
    for (TrackData track : all) {
      if (track == null || !normKey(track.album()).equals(album) || !matchesQuery(track, q)) continue;
      TrackData display = toDisplayTrack(track);
      if (display != null) out.add(display);
    }
    out.sort(Comparator.comparing(t -> t.title() == null ? "" : t.title(), String.CASE_INSENSITIVE_ORDER));
    grid.setTracks(out);
  }

  private void setAuthorDetail(List<TrackData> all, String q) {
    String author = normKey(selectedAuthor);
    List<TrackData> out = new ArrayList<>();
    for (TrackData track : all) {
      if (track == null || !normKey(track.author()).equals(author) || !matchesQuery(track, q)) continue;
      TrackData display = toDisplayTrack(track);
      if (display != null) out.add(display);
    }
    out.sort(Comparator.comparing(t -> t.title() == null ? "" : t.title(), String.CASE_INSENSITIVE_ORDER));
    grid.setTracks(out);
  }

  /**
   * Normalizes the query the same way tick does, so tick's cache comparison and the list built
   * here always use the same string.
   */
  public void refreshGrid() {
    String q = search == null || search.getValue() == null
        ? ""
        : search.getValue().trim().toLowerCase(Locale.ROOT);
    List<TrackData> all = data == null || data.tracks() == null ? List.of() : data.tracks();
    if (view == View.HOME) {
      setTracksHome(all, q);
      return;
    }
    if (view == View.FAVORITES) {
      setFavorites(q);
      return;
    }
    if (view == View.ALBUMS) {
      setAlbums(all);
      return;
    }
    if (view == View.AUTHORS) {
      setAuthors(all);
      return;
    }

    if (view == View.ALBUM_DETAIL) {
      setAlbumDetail(all, q);
      return;
    }

    if (view == View.AUTHOR_DETAIL) {
      setAuthorDetail(all, q);
    }
  }

  /**
   * Refreshes the button states each tick, then rebuilds the grid only when the query, the track
   * count, the view state or the favorites snapshot changed. For example, typing one letter in
   * search changes q, which triggers exactly one refresh.
   */
  @Override
  public void tick() {
    super.tick();
    updatePlayControlVisualState();
    updateFavoriteControlVisualState();
    updateTemplateButtonTooltip();
    updateFavoritesActionButtons();
    String q = search == null || search.getValue() == null ? "" : search.getValue().trim().toLowerCase(Locale.ROOT);
    int trackCount = data == null || data.tracks() == null ? 0 : data.tracks().size();
    int vh = viewHash();
    long favoritesHash = favorites.snapshotHash();
    if (!q.equals(lastQuery) || trackCount != lastTrackCount || vh != lastViewHash || favoritesHash != lastFavoritesHash) {
      lastQuery = q;
      lastTrackCount = trackCount;
      lastViewHash = vh;
      lastFavoritesHash = favoritesHash;
      refreshGrid();
    }
  }

  private void updatePlayControlVisualState() {
    if (playControlButton == null) {
      return;
    }

    // A non-null current track counts as playing; the button then shows the "on" texture and the
    // stop tooltip.
    boolean playing = player.currentTrack() != null;
    if (playing) {
      playControlButton.setTextures(BTN_PLAY, BTN_PLAY_H);
      playControlButton.setTooltip(tooltip("musicinterface.tooltip.stop_current_track"));
    } else {
      playControlButton.setTextures(BTN_PLAY_OFF, BTN_PLAY_OFF_H);
      playControlButton.setTooltip(tooltip("musicinterface.tooltip.play_random_track"));
    }
  }

  private void updateFavoriteControlVisualState() {
    if (favoriteControlButton == null) {
      return;
    }
    TrackData target = favoriteTargetTrack();
    boolean favorite = isTrackFavorite(target);
    favoriteControlButton.setTextures(
        favorite ? BTN_FAV_ON : BTN_FAV_OFF,
        favorite ? BTN_FAV_ON_H : BTN_FAV_OFF_H);
    // Disabled when there is no target, when the target has no id, or when the target is a
    // synthetic album/author entry.
    favoriteControlButton.active = target != null
        && target.id() != null
        && !target.id().startsWith("album|")
        && !target.id().startsWith("author|");
    favoriteControlButton.setTooltip(tooltip(favorite
        ? "musicinterface.tooltip.remove_from_favorites"
        : "musicinterface.tooltip.add_to_favorites"));
  }

  /**
   * The home sort button shows only on HOME and needs more than one track. The favorites buttons
   * show only on FAVORITES, and favoriteCount counts every stored favorite, including ones the
   * search currently hides.
   */
  private void updateFavoritesActionButtons() {
    boolean visible = view == View.FAVORITES;
    int favoriteCount = favorites.size();

    if (homeSortButton != null) {
      boolean homeVisible = view == View.HOME;
      int trackCount = data == null || data.tracks() == null ? 0 : data.tracks().size();
      homeSortButton.visible = homeVisible;
      homeSortButton.active = trackCount > 1;
      homeSortButton.setMessage(homeSortLabel());
    }
    if (favoritesPlayButton != null) {
      favoritesPlayButton.visible = visible;
      favoritesPlayButton.active = favoriteCount > 0;
    }
    if (favoritesShuffleButton != null) {
      favoritesShuffleButton.visible = visible;
      favoritesShuffleButton.active = favoriteCount > 0;
    }
    if (favoritesSortButton != null) {
      favoritesSortButton.visible = visible;
      favoritesSortButton.active = favoriteCount > 1;
      favoritesSortButton.setMessage(favoritesSortLabel());
    }
  }

  private void updateTemplateButtonTooltip() {
    if (templateButton == null) {
      return;
    }

    // Holding Shift switches to the detailed tooltip. Because this is re-checked on every tick and
    // render, the tooltip follows the key live.
    if (Screen.hasShiftDown()) {
      templateButton.setTooltip(tooltip("musicinterface.tooltip.template_details"));
    } else {
      templateButton.setTooltip(tooltip("musicinterface.tooltip.template_short"));
    }
  }

  /**
   * Catches Throwable, so a failure while generating the template pack only produces a chat
   * message with the exception text and does not close the screen.
   */
  private void onTemplateButtonPress() {
    try {
      Path path = TemplatePackGenerator.generateOrUpdateTemplatePack();
      if (mc.player != null) {
        mc.player.displayClientMessage(Component.translatable("musicinterface.player.template_updated", path), false);
      }
    } catch (Throwable t) {
      if (mc.player != null) {
        mc.player.displayClientMessage(Component.translatable("musicinterface.player.template_error", t.getMessage()), false);
      }
    }
  }

  private TrackData favoriteTargetTrack() {
    return player.currentTrack() != null ? player.currentTrack() : playlistContextTrack;
  }

  private void playFavoriteList(boolean shuffle) {
    if (blockControlsDuringBattle()) {
      return;
    }

    // Uses the current query and sort mode, so the ids handed to the scheduler are the same list
    // the FAVORITES view shows.
    String q = search == null || search.getValue() == null
        ? ""
        : search.getValue().trim().toLowerCase(Locale.ROOT);
    List<TrackData> tracks = currentFavoriteTracks(q);
    if (tracks.isEmpty()) {
      if (mc.player != null) {
        mc.player.displayClientMessage(Component.translatable("musicinterface.player.no_favorite_tracks"), false);
      }
      return;
    }

    List<String> ids = new ArrayList<>(tracks.size());
    for (TrackData track : tracks) {
      ids.add(track.id());
    }
    scheduler.playFavoritesNow(ids, shuffle);
    // Records the first listed track as context. When shuffle is on, this is not necessarily the
    // first track that plays.
    playlistContextTrack = tracks.get(0);
  }

  @Override
  public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
    // Base layer: if a world is already loaded, draw a pause-screen style overlay.
    updatePlayControlVisualState();
    updateFavoriteControlVisualState();
    updateTemplateButtonTooltip();
    updateFavoritesActionButtons();
    // With no world loaded, the normal screen background is drawn; in game, a translucent
    // full-screen fill is used instead.
    if (mc.level == null) {
      this.renderBackground(g, mouseX, mouseY, partialTick);
    } else {
      g.fill(0, 0, this.width, this.height, 0xA0000000);
    }

    // Widgets are drawn first so that the title and the now-playing text land on top of them.
    super.render(g, mouseX, mouseY, partialTick);

    Component title = Component.translatable("musicinterface.player.title");

    if (view == View.FAVORITES) {
      title = Component.translatable("musicinterface.player.title.favorites");
    }

    // The detail titles are used only when a selection exists; otherwise the generic title stays.
    if (view == View.ALBUM_DETAIL && !isBlank(selectedAlbum)) {
      title = Component.translatable("musicinterface.player.title.album", selectedAlbum);
    }
    if (view == View.AUTHOR_DETAIL && !isBlank(selectedAuthor)) {
      title = Component.translatable("musicinterface.player.title.author", selectedAuthor);
    }

    g.drawCenteredString(font, title, panelX + panelW / 2, panelY + sx(18), 0xFFFFFF);

    renderNowPlaying(g, player.currentTrack());
  }

  private void renderNowPlaying(GuiGraphics g, TrackData current) {
    // While battle suspension is active, its notice replaces the now-playing line entirely.
    if (MusicInterfaceClientRuntime.isBattleSuspended()) {
      g.drawString(font, Component.translatable("musicinterface.player.battle_in_progress").getString(), nowX, nowY, 0xFFFFFF, false);
      return;
    }

    if (current == null) {
      return;
    }

    String prefix = Component.translatable("musicinterface.player.now_playing_prefix").getString();
    String songTitle = current.title() == null ? "" : current.title();
    String songAuthor = current.author() == null ? "" : current.author();
    // Produces "Title - Author", or just the title when the author is blank.
    String nowPlayingText = songAuthor.isBlank() ? songTitle : songTitle + " - " + songAuthor;
    int prefixWidth = font.width(prefix);
    int titleX = nowX + prefixWidth;
    int availableWidth = nowMaxW - prefixWidth;

    g.drawString(font, prefix, nowX, nowY, 0xFFFFFF, false);
    // If the prefix uses up all the room, only the prefix is drawn.
    if (availableWidth <= 0) {
      return;
    }

    // The scissor clips the scrolling text to the space right of the prefix, so the copies moving
    // past the edges stay hidden.
    g.enableScissor(titleX, nowY, titleX + availableWidth, nowY + font.lineHeight);
    renderScrollingSongTitle(g, nowPlayingText, titleX, nowY, availableWidth);
    g.disableScissor();
  }

  /**
   * Scrolls the text only when it is wider than the space. Two copies spaced distance apart make
   * the loop seamless. Example at scale 0.78 with a 200 px title: gap 14, distance 214, speed 15
   * px/s, cycle ≈ 14267 ms; at 2000 ms into the cycle the offset is 30, so the copies are drawn at
   * x-30 and x+184.
   */
  private void renderScrollingSongTitle(GuiGraphics g, String songTitle, int x, int y, int availableWidth) {
    if (songTitle.isEmpty()) {
      return;
    }

    int titleWidth = font.width(songTitle);
    if (titleWidth <= availableWidth) {
      g.drawString(font, songTitle, x, y, 0xFFFFFF, false);
      return;
    }

    int gap = sx(NOW_PLAYING_SCROLL_GAP);
    int distance = titleWidth + gap;
    double pixelsPerSecond = 20.0 * NOW_PLAYING_SCROLL_SPEED;
    double cycleDurationMs = (distance / pixelsPerSecond) * 1000.0;
    // Derived from wall-clock time rather than a per-frame counter, so the scroll speed does not
    // depend on frame rate.
    double offset = (System.currentTimeMillis() % cycleDurationMs) * pixelsPerSecond / 1000.0;
    int drawX = x - Mth.floor(offset);

    g.drawString(font, songTitle, drawX, y, 0xFFFFFF, false);
    g.drawString(font, songTitle, drawX + distance, y, 0xFFFFFF, false);
  }

  /**
   * Returning false keeps the game running while the screen is open.
   */
  @Override
  public boolean isPauseScreen() {
    return false;
  }

  /**
   * Ignores synthetic group entries. enabled=true removes the track from the disabled store, and
   * the grid is rebuilt so hidden tracks and lock states update.
   */
  void onToggleTrack(TrackData t, boolean enabled) {
    if (t == null) {
      return;
    }
    if (t.id() != null && (t.id().startsWith("album|") || t.id().startsWith("author|"))) {
      return;
    }
    disabled.setDisabled(t.id(), !enabled);
    refreshGrid();
  }

  boolean shouldShowTrackEnabledToggle() {
    return view == View.HOME;
  }

  /**
   * Compares ids only, so the display copy made by toDisplayTrack still matches the track the
   * player holds.
   */
  boolean isTrackPlaying(TrackData t) {
    if (t == null || t.id() == null || player.currentTrack() == null || player.currentTrack().id() == null) {
      return false;
    }
    return t.id().equals(player.currentTrack().id());
  }

  boolean isTrackFavorite(TrackData t) {
    return t != null && t.id() != null && favorites.isFavorite(t.id());
  }

  /**
   * Updates the button and the grid right away instead of waiting for tick's snapshot check, and
   * remembers the track as context.
   */
  void onToggleFavorite(TrackData t) {
    if (t == null || t.id() == null || t.id().startsWith("album|") || t.id().startsWith("author|")) {
      return;
    }
    favorites.toggle(t.id());
    playlistContextTrack = t;
    updateFavoriteControlVisualState();
    refreshGrid();
  }

  /**
   * Group entries drill down even when custom music is off or a battle is active. Their title is
   * the trimmed key, which is why setAlbumDetail's normKey comparison matches.
   */
  void onPlayTrack(TrackData t) {
    if (t == null) {
      return;
    }

    if (t.id() != null && t.id().startsWith("album|")) {
      selectedAlbum = t.title();
      view = View.ALBUM_DETAIL;
      refreshGrid();
      return;
    }
    if (t.id() != null && t.id().startsWith("author|")) {
      selectedAuthor = t.title();
      view = View.AUTHOR_DETAIL;
      refreshGrid();
      return;
    }

    // The custom-music check comes before the battle check, so when both apply, this message is
    // the one shown.
    if (!config.customMusicEnabled) {
      if (mc.player != null) {
        mc.player.displayClientMessage(Component.translatable("musicinterface.player.custom_music_disabled"), false);
      }
      return;
    }

    if (blockControlsDuringBattle()) {
      return;
    }

    playlistContextTrack = t;
    scheduler.playCustom(t);
  }

  /**
   * Opens the assignment screen with this screen as its parent. The battle check comes first, so
   * nothing happens during a battle even when no track is chosen.
   */
  void onAddTrackToPlaylist(TrackData t) {
    if (blockControlsDuringBattle()) {
      return;
    }

    if (t == null) {
      if (mc.player != null) {
        mc.player.displayClientMessage(Component.translatable("musicinterface.player.no_track_selected"), false);
      }
      return;
    }

    playlistContextTrack = t;
    mc.setScreen(new PlaylistAssignScreen(this, playlists, t));
  }

  /**
   * Same drill-down as onPlayTrack, but a real track is only recorded as context and is not
   * played.
   */
  void onOpenEntry(TrackData t) {
    if (t == null || t.id() == null) {
      return;
    }

    if (t.id().startsWith("album|")) {
      selectedAlbum = t.title();
      view = View.ALBUM_DETAIL;
      refreshGrid();
      return;
    }
    if (t.id().startsWith("author|")) {
      selectedAuthor = t.title();
      view = View.AUTHOR_DETAIL;
      refreshGrid();
      return;
    }

    playlistContextTrack = t;
  }

  /**
   * Fits the design size into the screen, never upscales, and caps at MAX_UI_SCALE. Example for a
   * 480x270 GUI: min(0.529, 0.449) is about 0.449, which gives a 407x270 panel at x=36, y=0.
   */
  private void recalcPanel() {
    float scale = Math.min(width / (float) DESIGN_W, height / (float) DESIGN_H);
    scale = Math.min(1.0f, scale);
    scale = Math.min(MAX_UI_SCALE, scale);

    panelW = Math.round(DESIGN_W * scale);
    panelH = Math.round(DESIGN_H * scale);
    panelX = (width - panelW) / 2;
    panelY = (height - panelH) / 2;

    uiScale = scale;
  }
}
