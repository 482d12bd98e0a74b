/*
 * Runs a hostile guest that a story director places in scripted encounters around one owner or a
 * co-op party, with a synced mode integer choosing how it behaves each server tick. The tick first
 * picks ground or water navigation and updates the swim and crawl flags that resize its box, then
 * checks lifetime, owner or party, distance and config before dispatching on mode. Hunting hands
 * target choice to GuestPursuit and attacks in melee; player damage starts a rage with a saw
 * wind-up, and riding a boat starts a timed boat cut. Synced timestamps let clients animate, and
 * saves store cooldowns as durations measured from the current game time.
 */
package ru.tordeno.hattedguest;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class GuestEntity extends Monster {
  /**
   * Holds one of the int constants WATCH to ENTRY declared below; the synced Long fields hold the
   * game time at which a state began, and the age accessors subtract them from the current game
   * time.
   */
  private static final EntityDataAccessor<Integer> MODE = SynchedEntityData.m_135353_(GuestEntity.class, EntityDataSerializers.f_135028_);
  private static final EntityDataAccessor<Boolean> SWIMMING = SynchedEntityData.m_135353_(GuestEntity.class, EntityDataSerializers.f_135035_);
  private static final EntityDataAccessor<Boolean> BOAT_CUT = SynchedEntityData.m_135353_(GuestEntity.class, EntityDataSerializers.f_135035_);
  private static final EntityDataAccessor<Long> BOAT_AT = SynchedEntityData.m_135353_(GuestEntity.class, EntityDataSerializers.f_244073_);
  public static final EntityDimensions SWIM_SIZE = EntityDimensions.m_20395_(0.72F, 1.1F);
  /**
   * Length of the boat cut in game ticks; once it has passed, the guest dismounts and damages the
   * boat.
   */
  public static final int BOAT_CUT_TICKS = 100;
  /**
   * Boat the current cut belongs to; riding a different boat restarts the sequence.
   */
  private UUID cuttingBoatId;
  /**
   * Game time until which pursuitSpeedMultiplier returns 1.25 instead of 1.0.
   */
  private long boatBoostUntil;
  /**
   * Both navigators live for the whole entity life; the tick assigns one of them to f_21344_
   * according to the wet state.
   */
  private PathNavigation groundNavigation;
  private PathNavigation waterNavigation;

  private static final EntityDataAccessor<Integer> HOME_ACTION = SynchedEntityData.m_135353_(GuestEntity.class, EntityDataSerializers.f_135028_);
  private static final EntityDataAccessor<Long> HOME_AT = SynchedEntityData.m_135353_(GuestEntity.class, EntityDataSerializers.f_244073_);
  private static final EntityDataAccessor<Boolean> CRAWLING = SynchedEntityData.m_135353_(GuestEntity.class, EntityDataSerializers.f_135035_);
  public static final EntityDimensions CRAWL_SIZE = EntityDimensions.m_20395_(0.6F, 1.7F);
  /**
   * Measured in f_19797_ ticks, not game time; keeps the crawl flag set for 16 ticks after low
   * clearance was last detected.
   */
  private int crawlUntil;
  private long blinkReadyAt;
  private static final EntityDataAccessor<Integer> RAGE = SynchedEntityData.m_135353_(GuestEntity.class, EntityDataSerializers.f_135028_);
  private static final EntityDataAccessor<Long> RAGE_START = SynchedEntityData.m_135353_(GuestEntity.class, EntityDataSerializers.f_244073_);
  private static final EntityDataAccessor<Integer> VOICE_CUE = SynchedEntityData.m_135353_(GuestEntity.class, EntityDataSerializers.f_135028_);
  private static final EntityDataAccessor<Long> VOICE_AT = SynchedEntityData.m_135353_(GuestEntity.class, EntityDataSerializers.f_244073_);
  /**
   * Wind-up in game ticks between rage state 1 and rage state 2.
   */
  public static final int SAW_START_TICKS = 48;
  public static final int WATCH = 0;
  public static final int WINDOW = 1;
  public static final int DOOR = 2;
  public static final int LADDER = 3;
  public static final int HUNT = 4;
  public static final int STAGED = 5;
  public static final int SEARCH = 6;
  public static final int STARE = 7;
  public static final int WINDOW_HAND = 8;
  public static final int ENTRY = 9;
  private UUID owner, partyId;
  /**
   * Consecutive ticks in which each party member has been seen during SEARCH; a member who is not
   * seen resets to 0.
   */
  private final Map<UUID, Integer> visibleTicks = new HashMap<>();
  /**
   * remaining is the lifetime in ticks, counted down once per server tick; 600 is 30 seconds at 20
   * ticks per second. seenTicks means something different per mode: all-watching ticks in STARE,
   * sight ticks in SEARCH, and a decaying watch score in the other modes.
   */
  private int remaining = 600, seenTicks, attackDelay, nextVoiceTick;
  private boolean managed;
  private Vec3 searchOrigin = Vec3.f_82478_;
  private boolean spotted;
  private final GuestPursuit pursuit = new GuestPursuit();

  public Vec3 pursuitDestination() { return pursuit.destination(); }
  public Vec3 lastSeenPosition() { return pursuit.lastKnown(); }
  /**
   * The navigator created by the superclass is kept as the ground one. A water path malus of 0
   * lets ground paths run through water.
   */
  public GuestEntity(EntityType<? extends Monster> type, Level level) {
    super(type, level);
    f_21364_ = 0;
    groundNavigation = f_21344_;
    waterNavigation = new GuestWaterNavigation(this, level);
    f_21342_ = new GuestMoveControl(this);
    m_21441_(BlockPathTypes.WATER, 0.0F);
  }

  public static AttributeSupplier.Builder attributes() {
    return Monster.m_33035_()
        .m_22268_(Attributes.f_22276_, 80.0)
        .m_22268_(Attributes.f_22279_, 0.31)
        .m_22268_(Attributes.f_22281_, 6.0)
        .m_22268_(Attributes.f_22277_, 48.0)
        .m_22268_(Attributes.f_22278_, 0.65);
  }

  @Override
  protected void m_8097_() {
    super.m_8097_();
    // Every accessor used by this class is defined here with its default; reading or writing an
    // accessor that was not defined here fails.
    f_19804_.m_135372_(MODE, WATCH);
    f_19804_.m_135372_(CRAWLING, false);
    f_19804_.m_135372_(SWIMMING, false);
    f_19804_.m_135372_(BOAT_CUT, false);
    f_19804_.m_135372_(BOAT_AT, 0L);
    f_19804_.m_135372_(HOME_ACTION, 0);
    f_19804_.m_135372_(HOME_AT, 0L);
    f_19804_.m_135372_(RAGE, 0);
    f_19804_.m_135372_(RAGE_START, 0L);
    f_19804_.m_135372_(VOICE_CUE, 0);
    f_19804_.m_135372_(VOICE_AT, 0L);
  }

  @Override
  protected void m_8099_() {
    // The float goal is suppressed while in water, so swimming is left to the water navigator and
    // GuestMoveControl.
    f_21345_.m_25352_(0, new FloatGoal(this) {
      @Override public boolean m_8036_() { return !GuestEntity.this.m_20069_() && super.m_8036_(); }
    });
  }

  @Override
  protected PathNavigation m_6037_(Level level) { return new GuestNavigation(this, level); }

  @Override public boolean m_6147_() { return false; }
  public boolean crawling() { return f_19804_.m_135370_(CRAWLING); }
  public boolean guestSwimming() { return f_19804_.m_135370_(SWIMMING); }
  public boolean cuttingBoat() { return f_19804_.m_135370_(BOAT_CUT); }
  /**
   * The partial tick is added so the client can interpolate the animation between ticks.
   */
  public float boatCutAge(float partial) { return m_9236_().m_46467_() - f_19804_.m_135370_(BOAT_AT) + partial; }
  public boolean boatBoosted() { return m_9236_().m_46467_() < boatBoostUntil; }
  public double pursuitSpeedMultiplier() { return boatBoosted() ? 1.25 : 1.0; }

  @Override public boolean m_6040_() { return true; }

  @Override
  public EntityDimensions m_6972_(Pose pose) {
    // Swimming takes precedence over crawling.
    if (guestSwimming()) return SWIM_SIZE;
    return crawling() ? CRAWL_SIZE : super.m_6972_(pose);
  }

  @Override
  protected float m_6431_(Pose pose, EntityDimensions size) {
    return guestSwimming() ? 0.85F : crawling() ? 1.12F : super.m_6431_(pose, size);
  }

  @Override
  public void m_7350_(EntityDataAccessor<?> data) {
    super.m_7350_(data);
    // Size is recomputed whenever either flag changes, on whichever side receives the change, so
    // the box follows the synced state.
    if (CRAWLING.equals(data) || SWIMMING.equals(data)) m_6210_();
  }

  /**
   * True only if the block at the feet is loaded and the box, shrunk by 0.001, collides with
   * nothing; the shrink stops faces that merely touch from counting.
   */
  private boolean bodyFits(Vec3 feet, EntityDimensions size) {
    return m_9236_().m_46805_(BlockPos.m_274446_(feet))
        && m_9236_().m_45756_(this, size.m_20393_(feet).m_82406_(1.0E-3));
  }

  // Crawl when full height does not fit here, or only crawl height fits a few steps ahead.
  private void updateCrawling() {
    // Once crawling has started, low stays true even if the crawl box would not fit either, so the
    // guest does not stand up into a block.
    boolean low = !bodyFits(m_20182_(), m_6095_().m_20680_())
        && (crawling() || bodyFits(m_20182_(), CRAWL_SIZE));
    // Direction comes from the next path node, or from the target if there is no path, and is
    // flattened to the horizontal plane. With neither, it stays zero and the loop below is
    // skipped.
    Vec3 toward = Vec3.f_82478_;
    Path path = m_21573_().m_26570_();
    if (path != null && !path.m_77392_()) toward = path.m_77380_(this).m_82546_(m_20182_());
    else if (m_5448_() != null) toward = m_5448_().m_20182_().m_82546_(m_20182_());
    toward = toward.m_82542_(1, 0, 1).m_82541_();
    // Probes 0.5, 1.0 and 1.5 blocks ahead and stops at the first one where only the crawl box
    // fits.
    for (int i = 1; i <= 3 && !low && toward.m_82556_() > 0.01; i++) {
      Vec3 probe = m_20182_().m_82549_(toward.m_82490_(i * 0.5));
      low = bodyFits(probe, CRAWL_SIZE) && !bodyFits(probe, m_6095_().m_20680_());
    }
    // Example: clearance detected at tick 300 keeps the flag set through tick 315.
    if (low) crawlUntil = f_19797_ + 16;
    f_19804_.m_135381_(CRAWLING, low || f_19797_ < crawlUntil);
  }

  /**
   * Math.max keeps any longer delay that is already running.
   */
  public void teleportGrace() { attackDelay = Math.max(attackDelay, 24); }
  public boolean blinkReady() { return m_9236_().m_46467_() >= blinkReadyAt; }
  /**
   * The blink becomes ready again 400 game ticks later, and the next attack is also delayed.
   */
  public void usedBlink() { blinkReadyAt = m_9236_().m_46467_() + 400L; teleportGrace(); }

  public int mode() { return f_19804_.m_135370_(MODE); }
  public int homeAction() { return f_19804_.m_135370_(HOME_ACTION); }
  public float homeActionAge(float partial) { return m_9236_().m_46467_() - f_19804_.m_135370_(HOME_AT) + partial; }
  /**
   * HOME_AT is stamped only when the action really changes, so repeating a call does not restart
   * homeActionAge.
   */
  public void homeAction(int action) {
    if (homeAction() == action) return;
    f_19804_.m_135381_(HOME_ACTION, action); f_19804_.m_135381_(HOME_AT, m_9236_().m_46467_());
  }
  public boolean hunting() { return mode() == HUNT; }
  public int rageState() { return f_19804_.m_135370_(RAGE); }
  public boolean enraged() { return rageState() != 0; }
  public boolean sawRunning() { return rageState() == 2; }
  public int voiceCue() { return f_19804_.m_135370_(VOICE_CUE); }
  public long voiceAt() { return f_19804_.m_135370_(VOICE_AT); }
  /**
   * Example: 24 ticks after RAGE_START this gives 24/48 = 0.5; the value is clamped to the range 0
   * to 1.
   */
  public float sawStartProgress(float partial) {
    return Mth.m_14036_((m_9236_().m_46467_() - f_19804_.m_135370_(RAGE_START) + partial) / SAW_START_TICKS, 0F, 1F);
  }
  public boolean belongsTo(UUID id) {
    // On the client, where the level is not a ServerLevel, only the owner check applies.
    return id.equals(owner) || (partyId != null && m_9236_() instanceof ServerLevel sl
        && CoopStory.belongs(sl, id, partyId));
  }

  public boolean managed() { return managed; }
  public boolean searchSpotted() { return spotted; }
  public int stareTicks() { return seenTicks; }
  public void searchFrom(Vec3 lastKnown) { this.searchOrigin = lastKnown; }
  /**
   * Resets all per-encounter state for a new scripted encounter; only in HUNT mode does the player
   * also become the target. The first voice cue may come after 12 ticks.
   */
  public void encounter(Player player, int mode, int lifetime) {
    clearBoatCut();
    boatBoostUntil = 0;
    owner = player.m_20148_(); managed = true; remaining = lifetime;
    partyId = CoopStory.enabled(player) ? Director.data(player).m_128342_("storyId") : null;
    visibleTicks.clear(); pursuit.reset();
    f_19804_.m_135381_(MODE, mode); homeAction(0); f_19804_.m_135381_(RAGE, 0); nextVoiceTick = f_19797_ + 12; seenTicks = 0; spotted = false;
    searchOrigin = player.m_20182_();
    if (mode == HUNT) m_6710_(player);
  }

  /**
   * Unlike encounter, this sets no managed flag and leaves searchOrigin and spotted as they were.
   */
  public void beginHunt(Player player) {
    if (!GuestConfig.CHASES.get() || player.m_7500_() || player.m_5833_()) { vanish(); return; }
    owner = player.m_20148_(); m_6710_(player); f_19804_.m_135381_(MODE, HUNT); homeAction(0);
    partyId = CoopStory.enabled(player) ? Director.data(player).m_128342_("storyId") : null;
    remaining = GuestConfig.HUNT_SECONDS.get() * 20; seenTicks = 0; nextVoiceTick = f_19797_ + 12; pursuit.reset();
    if (GuestConfig.MUSIC.get() && player instanceof ServerPlayer sp)
      Director.sound(sp, m_20183_(), HattedGuest.CHASE.get(), 1, 1);
  }

  /**
   * Rage starts at most once per encounter and only when config, eligibility, co-op readiness and
   * story flags allow it. Pending story events are cancelled and the director is told to wait 100.
   */
  private void beginRage(ServerPlayer player) {
    if (enraged() || !GuestConfig.ENABLED.get() || !GuestConfig.CHASES.get() || !Director.eligible(player)
        || (CoopStory.enabled(player) && !CoopStory.ready(player))) return;
    CompoundTag data = Director.data(player);
    if (data.m_128471_("paused") || data.m_128471_("finished")) return;
    StoryEvents.cancel(player); data.m_128405_("wait", 100); homeAction(0);
    owner = player.m_20148_(); managed = true;
    partyId = CoopStory.enabled(player) ? data.m_128342_("storyId") : null;
    f_19804_.m_135381_(MODE, HUNT); f_19804_.m_135381_(RAGE_START, m_9236_().m_46467_()); f_19804_.m_135381_(RAGE, 1);
    // The wind-up is added so the hunt keeps its full configured length after the saw starts.
    remaining = GuestConfig.HUNT_SECONDS.get() * 20 + SAW_START_TICKS;
    nextVoiceTick = f_19797_ + SAW_START_TICKS + 6; seenTicks = 0; attackDelay = 0; pursuit.reset();
    // Path and target are cleared so the guest stands still during the wind-up.
    m_21573_().m_26573_(); m_6710_(null);
  }

  private boolean watchedBy(Player p) {
    Vec3 to = m_146892_().m_82546_(p.m_146892_());
    // 1600 is 40 squared, so the player must be within 40 blocks, and the dot product above 0.965
    // means the look direction is within roughly 15 degrees of the guest.
    return to.m_82556_() < 1600 && p.m_20154_().m_82526_(to.m_82541_()) > 0.965
        && (mode() == WINDOW ? visibleThroughWindow(p) : p.m_142582_(this));
  }

  // Casts the view ray again past each window block it hits, up to 12 times.
  private boolean visibleThroughWindow(Player p) {
    // Each pass returns visible on a miss and hidden on any block that is not a window; otherwise
    // it restarts the ray just past the window block it hit.
    Vec3 start = p.m_146892_(), end = m_146892_(), direction = end.m_82546_(start).m_82541_();
    for (int i = 0; i < 12; i++) {
      BlockHitResult hit = m_9236_().m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
      if (hit.m_6662_() == HitResult.Type.MISS) return true;
      if (!Director.isFeature(m_9236_().m_8055_(hit.m_82425_()), "window")) return false;
      double exit = Double.MAX_VALUE;
      double[] point = { hit.m_82450_().f_82479_, hit.m_82450_().f_82480_, hit.m_82450_().f_82481_ };
      double[] delta = { direction.f_82479_, direction.f_82480_, direction.f_82481_ };
      int[] block = { hit.m_82425_().m_123341_(), hit.m_82425_().m_123342_(), hit.m_82425_().m_123343_() };
      // For each axis the ray moves along, this is the distance to the block face it leaves
      // through; the smallest one is the exit. Example: direction (1,0,0) hitting x=5.0 in block
      // x=5 gives (6-5)/1 = 1, so the ray restarts at x=6.01.
      for (int a = 0; a < 3; a++) if (Math.abs(delta[a]) > 1.0E-6)
        exit = Math.min(exit, ((delta[a] > 0 ? block[a] + 1 : block[a]) - point[a]) / delta[a]);
      start = hit.m_82450_().m_82549_(direction.m_82490_(Math.max(0.01, exit + 0.01)));
      // The restart point has moved past the guest's eyes, so nothing solid was left in between.
      if (end.m_82546_(start).m_82526_(direction) <= 0) return true;
    }
    // More than 12 window blocks in a row counts as not visible.
    return false;
  }
  @Override
  public void m_8119_() {
    if (!m_9236_().f_46443_ && !m_21525_()) {
      boolean wet = m_20069_() && !m_20159_();
      // The thresholds give hysteresis: swimming starts above a fluid height of 0.12 with water
      // below, and continues until the height drops to 0.05.
      f_19804_.m_135381_(SWIMMING, wet && m_204036_(FluidTags.f_13131_) > (guestSwimming() ? 0.05 : 0.12)
          && (guestSwimming() || m_9236_().m_6425_(m_20183_().m_7495_()).m_205070_(FluidTags.f_13131_)));
      if (guestSwimming()) f_19804_.m_135381_(CRAWLING, false);
      PathNavigation desired = wet ? waterNavigation : groundNavigation;
      // Both navigators are stopped around the swap so neither keeps a stale path.
      if (f_21344_ != desired) { f_21344_.m_26573_(); f_21344_ = desired; f_21344_.m_26573_(); }
    }
    // Crawl checks run only every third tick, and only in modes that move or while already
    // crawling.
    if (!m_9236_().f_46443_ && !m_21525_() && f_19797_ % 3 == 0 && !guestSwimming() && !m_20159_()
        && (hunting() || mode() == SEARCH || mode() == STARE || mode() == ENTRY || crawling())) updateCrawling();
    super.m_8119_();
    if (m_9236_().f_46443_ || !m_6084_()) return;
    // The lifetime counts down here; reaching zero or a peaceful difficulty removes the guest.
    if (--remaining <= 0 || m_9236_().m_46791_() == Difficulty.PEACEFUL) { vanish(); return; }
    if (m_21525_()) return;
    // Without an owner, the nearest player within 32 blocks is used.
    Player p = owner == null ? m_9236_().m_45930_(this, 32) : m_9236_().m_46003_(owner);
    List<ServerPlayer> party = List.of();
    if (partyId != null && m_9236_() instanceof ServerLevel sl) {
      // The anchor is the first online player who belongs to the party and takes part in
      // encounters; p becomes the nearest member of the anchor's party.
      ServerPlayer anchor = sl.m_6907_().stream()
          .filter(q -> belongsTo(q.m_20148_()) && Director.encounterParticipant(q)).findFirst().orElse(null);
      if (anchor == null || !CoopStory.enabled(anchor) || !CoopStory.ready(anchor)) { vanish(); return; }
      party = CoopStory.players(anchor);
      p = party.stream().min(Comparator.comparingDouble(this::m_20280_)).orElse(anchor);
    }
    if (p == null || !p.m_6084_() || p.m_5833_()) { if (managed || hunting()) vanish(); return; }
    // 6400 is 80 squared, so the guest vanishes beyond 80 blocks.
    if (m_20280_(p) > 6400) { vanish(); return; }
    if (managed && (!GuestConfig.ENABLED.get() || Director.data(p).m_128471_("paused") || Director.data(p).m_128471_("finished")
        || hunting() && !GuestConfig.CHASES.get())) { vanish(); return; }
    // While a boat cut is in progress it takes over the rest of the tick.
    if (p instanceof ServerPlayer sp && boatEscapeTick(sp)) return;
    if (!hunting()) {
      if (mode() == WINDOW_HAND || mode() == ENTRY) {
        m_6710_(null);
        // ENTRY keeps its path only while homeAction is 2.
        if (mode() == WINDOW_HAND || homeAction() != 2) m_21573_().m_26573_();
        return;
      }
      if (mode() == SEARCH && !m_142582_(p)) m_21563_().m_24946_(searchOrigin.f_82479_, searchOrigin.f_82480_ + 1, searchOrigin.f_82481_);
      else m_21563_().m_24960_(p, 30, 30);
    }
    if (mode() == STAGED) { m_21573_().m_26573_(); m_6710_(null); return; }
    if (mode() == STARE) {
      // With no party the single player stands for the party. seenTicks grows only while every
      // member watches, but movement stops as soon as anyone watches; otherwise the guest re-paths
      // toward p every 10 ticks at speed 0.7.
      boolean anyWatching = party.isEmpty() ? watchedBy(p) : party.stream().anyMatch(this::watchedBy);
      boolean allWatching = party.isEmpty() ? anyWatching : party.stream().allMatch(this::watchedBy);
      seenTicks = allWatching ? seenTicks + 1 : 0;
      if (anyWatching) m_21573_().m_26573_(); else if (f_19797_ % 10 == 0) m_21573_().m_5624_(p, 0.7);
      return;
    }
    if (mode() == SEARCH) {
      if (!party.isEmpty()) {
        for (ServerPlayer candidate : party) {
          // 225 is 15 squared. Twenty consecutive ticks of sight by any one member sets spotted.
          boolean sees = m_20280_(candidate) < 225 && m_142582_(candidate);
          int count = sees ? visibleTicks.getOrDefault(candidate.m_20148_(), 0) + 1 : 0;
          visibleTicks.put(candidate.m_20148_(), count);
          if (count >= 20) spotted = true;
        }
        // The chase point becomes the nearest member who is visible, falling back to p.
        p = party.stream().filter(q -> m_20280_(q) < 225 && m_142582_(q))
            .min(Comparator.comparingDouble(this::m_20280_)).orElse((ServerPlayer) p);
      }
      boolean visible = m_20280_(p) < 225 && m_142582_(p);
      seenTicks = visible ? seenTicks + 1 : 0;
      if (party.isEmpty() && seenTicks >= 20) spotted = true;
      // Every 30 ticks the guest re-paths, to the player if visible, else to a random point within
      // 4 blocks of searchOrigin on each horizontal axis.
      if (f_19797_ % 30 == 0) {
        Vec3 target = visible ? p.m_20182_() : searchOrigin.m_82520_((f_19796_.m_188500_() - 0.5) * 8, 0, (f_19796_.m_188500_() - 0.5) * 8);
        m_21573_().m_26519_(target.f_82479_, target.f_82480_, target.f_82481_, 0.72);
        if (!visible) m_21563_().m_24946_(target.f_82479_, target.f_82480_ + 1, target.f_82481_);
      }
      return;
    }
    if (!hunting()) {
      m_21573_().m_26573_(); m_6710_(null);
      // The watch score grows by 1 while watched and drops by 2 otherwise; example: 10 watched
      // ticks then 3 unwatched leaves 4. It must exceed 38 in WINDOW mode, or 24 in other modes,
      // for the guest to vanish.
      if (party.isEmpty() ? watchedBy(p) : party.stream().anyMatch(this::watchedBy)) seenTicks++; else seenTicks = Math.max(0, seenTicks - 2);
      if (seenTicks > (mode() == WINDOW ? 38 : 24)) vanish();
      return;
    }
    if (p.m_7500_()) { vanish(); return; }
    // During the wind-up the guest holds still, with horizontal velocity zeroed, until 48 game
    // ticks after RAGE_START, then switches to rage state 2 with a fresh pursuit.
    if (rageState() == 1) {
      m_21573_().m_26573_(); m_6710_(null); m_21563_().m_24960_(p, 30, 30); m_20334_(0, m_20184_().f_82480_, 0);
      if (m_9236_().m_46467_() - f_19804_.m_135370_(RAGE_START) < SAW_START_TICKS) return;
      f_19804_.m_135381_(RAGE, 2); pursuit.reset();
    }
    // The pursuit may remove the guest, hence the removal check right after it.
    Player prey = pursuit.tick(this, party.isEmpty() ? List.of(p) : party);
    if (m_213877_()) return;
    // Voice cues fire only while moving, at a horizontal speed squared above 0.0016 (0.04 per
    // tick). The counter increment is what clients react to, and the next cue waits 100 to 145
    // ticks.
    if (!m_20067_() && f_19797_ >= nextVoiceTick && f_19797_ % 5 == 0 && m_20184_().m_165925_() > 0.0016) {
      f_19804_.m_135381_(VOICE_AT, m_9236_().m_46467_()); f_19804_.m_135381_(VOICE_CUE, voiceCue() + 1); nextVoiceTick = f_19797_ + 100 + f_19796_.m_188503_(46);
    }
    if (attackDelay > 0) attackDelay--;
    // A squared distance of 3.6 is a reach of about 1.9 blocks. The attack cooldown is 16 ticks
    // with the saw running, otherwise 24.
    if (prey != null && m_20280_(prey) < 3.6 && attackDelay == 0 && m_142582_(prey)) {
      m_7327_(prey); m_6674_(InteractionHand.MAIN_HAND); attackDelay = sawRunning() ? 16 : 24;
    }
    // Every 5 ticks, doorways in the 3×2×3 box around the feet are cleared.
    if (f_19797_ % 5 == 0 && GuestConfig.DOORS.get())
      for (BlockPos pos : BlockPos.m_121940_(m_20183_().m_7918_(-1, 0, -1), m_20183_().m_7918_(1, 1, 1)))
        GuestDoorway.clearApproach(this, pos, p);
  }

  private void clearBoatCut() {
    f_19804_.m_135381_(BOAT_CUT, false); cuttingBoatId = null;
  }

  /**
   * Returns true while the guest is in a boat during a chase, so the caller skips its normal
   * logic. A new boat forces a raged hunt with a lifetime extended by BOAT_CUT_TICKS. From tick 48
   * onward it switches to saw state and, every 6 ticks, sprays particles and jolts the boat; at
   * tick 100 it dismounts, damages the boat by 10 and resumes the hunt with a 240-tick speed
   * boost.
   */
  private boolean boatEscapeTick(ServerPlayer player) {
    if (m_20202_() instanceof Boat boat) {
      if (!(GuestConfig.CHASES.get() && Director.encounterParticipant(player))) return false;
      if (!cuttingBoat() || !boat.m_20148_().equals(cuttingBoatId)) {
        StoryEvents.cancel(player); Director.data(player).m_128405_("wait", 100);
        owner = player.m_20148_(); managed = true;
        partyId = CoopStory.enabled(player) ? Director.data(player).m_128342_("storyId") : null;
        homeAction(0); pursuit.reset(); f_19804_.m_135381_(CRAWLING, false);
        f_19804_.m_135381_(MODE, HUNT); f_19804_.m_135381_(RAGE, 1); f_19804_.m_135381_(RAGE_START, m_9236_().m_46467_());
        f_19804_.m_135381_(BOAT_CUT, true); f_19804_.m_135381_(BOAT_AT, m_9236_().m_46467_());
        cuttingBoatId = boat.m_20148_();
        remaining = GuestConfig.HUNT_SECONDS.get() * 20 + BOAT_CUT_TICKS;
        nextVoiceTick = f_19797_ + BOAT_CUT_TICKS + 15;
      }
      m_21573_().m_26573_(); m_6710_(null); m_20256_(Vec3.f_82478_);
      int age = (int) boatCutAge(0);
      if (age >= SAW_START_TICKS) f_19804_.m_135381_(RAGE, 2);
      if (age >= SAW_START_TICKS && age % 6 == 0 && m_9236_() instanceof ServerLevel sl) {
        sl.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, boat.m_28554_().m_38434_().m_49966_()),
            m_20185_(), boat.m_20186_() + 0.45, m_20189_(), 8, 0.35, 0.1, 0.35, 0.06);
        boat.m_38354_(6); boat.m_38362_(-boat.m_38386_());
      }
      if (age < BOAT_CUT_TICKS) return true;
      m_8127_(); boat.m_6469_(m_269291_().m_269333_(this), 10);
      if (boat.m_213877_() && !m_20067_()) Director.sound(player, m_20183_(), SoundEvents.f_12630_, 0.9F, 0.75F);
      clearBoatCut(); boatBoostUntil = m_9236_().m_46467_() + 240; remaining = GuestConfig.HUNT_SECONDS.get() * 20;
      pursuit.reset(); teleportGrace(); m_20334_(0, .15, 0); m_6710_(player);
      if (GuestConfig.MUSIC.get()) Director.sound(player, m_20183_(), HattedGuest.CHASE.get(), .9F, 1);
      return true;
    }
    // Outside a boat, a leftover cut flag is cleared so clients stop the animation.
    if (cuttingBoat()) clearBoatCut();
    return false;
  }

  public static boolean openWoodenDoor(Level level, BlockPos pos, @Nullable Player player) {
    BlockState s = level.m_8055_(pos);
    // Acts only on blocks tagged as wooden doors whose two checked boolean door properties are
    // both false; it returns true once the door has been set open.
    if (!s.m_204336_(BlockTags.f_13095_) || !(s.m_60734_() instanceof DoorBlock door)
        || s.m_61143_(DoorBlock.f_52727_) || s.m_61143_(DoorBlock.f_52729_)) return false;
    door.m_153165_(player, level, s, pos, true); return true;
  }

  public void vanish() {
    if (m_9236_() instanceof ServerLevel sl) sl.m_8767_(ParticleTypes.f_123762_,
        m_20185_(), m_20186_() + 1.3, m_20189_(), 15, 0.25, 0.7, 0.25, 0.01);
    m_146870_();
  }

  @Override
  public boolean m_6469_(DamageSource source, float amount) {
    boolean hit = super.m_6469_(source, amount);
    if (hit && !m_9236_().f_46443_ && m_6084_() && source.m_7639_() instanceof ServerPlayer p) beginRage(p);
    return hit;
  }
  /**
   * Distance never despawns the guest; removal goes through vanish only.
   */
  @Override public boolean m_6785_(double distance) { return false; }
  @Override protected void m_7355_(BlockPos pos, BlockState state) {
    // With no owner the default step sound plays. With an owner, steps are sent only to that
    // player through Director.sound, and nothing plays while the owner is offline.
    if (owner == null) { super.m_7355_(pos, state); return; }
    if (m_9236_().f_46443_ || m_20067_()) return;
    if (!(m_9236_().m_46003_(owner) instanceof ServerPlayer player)) return;
    SoundType surface = state.getSoundType(m_9236_(), pos, this);
    if (surface == SoundType.f_56736_ || surface == SoundType.f_56748_)
      Director.sound(player, m_20183_(), HattedGuest.FOOTSTEP_WOOD.get(), .5F, .97F + f_19796_.m_188501_() * .06F);
    else if (surface == SoundType.f_56742_ || surface == SoundType.f_56743_)
      Director.sound(player, m_20183_(), HattedGuest.FOOTSTEP.get(), .48F, .97F + f_19796_.m_188501_() * .06F);
    else Director.sound(player, m_20183_(), surface.m_56776_(), surface.m_56773_() * .5F, surface.m_56774_());
  }

  @Override protected boolean m_8028_() { return true; }
  @Override public boolean m_142535_(float distance, float multiplier, DamageSource source) { return false; }

  @Override
  public void m_7380_(CompoundTag tag) {
    super.m_7380_(tag);
    if (owner != null) tag.m_128362_("GuestOwner", owner);
    if (partyId != null) tag.m_128362_("GuestParty", partyId);
    tag.m_128405_("GuestMode", mode()); tag.m_128405_("GuestRemaining", remaining); tag.m_128379_("GuestManaged", managed);
    tag.m_128405_("GuestRage", rageState());
    // Boosts and cooldowns are saved as ticks left rather than absolute game times, so they
    // survive loading into a different game time.
    tag.m_128405_("GuestBoatBoostLeft", (int) Math.max(0, boatBoostUntil - m_9236_().m_46467_()));
    tag.m_128379_("GuestCrawling", crawling());
    tag.m_128405_("GuestBlinkCooldown", (int) Math.max(0, blinkReadyAt - m_9236_().m_46467_()));
    tag.m_128405_("GuestSawStartLeft", (int) Math.max(0,
        SAW_START_TICKS - (m_9236_().m_46467_() - f_19804_.m_135370_(RAGE_START))));
    tag.m_128347_("SearchX", searchOrigin.f_82479_); tag.m_128347_("SearchY", searchOrigin.f_82480_); tag.m_128347_("SearchZ", searchOrigin.f_82481_);
  }

  @Override
  public void m_7378_(CompoundTag tag) {
    super.m_7378_(tag);
    clearBoatCut();
    // Loaded durations are clamped to their largest normal values (240 boost, 400 blink) and
    // rebased on the current game time.
    boatBoostUntil = m_9236_().m_46467_() + Mth.m_14045_(tag.m_128451_("GuestBoatBoostLeft"), 0, 240);
    pursuit.reset();
    f_19804_.m_135381_(CRAWLING, tag.m_128471_("GuestCrawling"));
    blinkReadyAt = m_9236_().m_46467_() + Mth.m_14045_(tag.m_128451_("GuestBlinkCooldown"), 0, 400);
    if (tag.m_128403_("GuestOwner")) owner = tag.m_128342_("GuestOwner");
    nextVoiceTick = f_19797_ + 20;
    partyId = tag.m_128403_("GuestParty") ? tag.m_128342_("GuestParty") : null;
    f_19804_.m_135381_(MODE, tag.m_128451_("GuestMode"));
    // Rage is kept only for a HUNT guest.
    f_19804_.m_135381_(RAGE, mode() == HUNT ? Mth.m_14045_(tag.m_128451_("GuestRage"), 0, 2) : 0);
    int startLeft = Mth.m_14045_(tag.m_128451_("GuestSawStartLeft"), 0, SAW_START_TICKS);
    // Rebuilds RAGE_START so the same wind-up remains; example: 20 ticks left sets RAGE_START to
    // now minus 28.
    f_19804_.m_135381_(RAGE_START, m_9236_().m_46467_() - (SAW_START_TICKS - startLeft));
    remaining = tag.m_128441_("GuestRemaining") ? Math.min(tag.m_128451_("GuestRemaining"), 2400) : 600;
    // Party guests get a lifetime of 0, so they vanish on their first tick after loading.
    if (partyId != null) remaining = 0;
    managed = tag.m_128471_("GuestManaged");
    searchOrigin = new Vec3(tag.m_128459_("SearchX"), tag.m_128459_("SearchY"), tag.m_128459_("SearchZ"));
  }

  /**
   * The spawn packet comes from Forge's NetworkHooks.
   */
  @Override public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
}
