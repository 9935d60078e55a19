package net.pritevio.games.towerdefense;

/**
 * The rules tested on the player's profile (the PreCondition elements), which unlock levels,
 * upgrades and achievements. The parameters are the element's attributes after its name, in order.
 */
public enum ActionType {
  /** Has the achievement named by the first parameter. */
  ACHIEVEMENT,
  /** Has gathered at least the first parameter of money in all. */
  CASH_GATHERED,
  /** Has scored at least the first parameter on one enemy. */
  ENEMY_SCORE,
  /** Has killed at least the first parameter of the enemy type named by the second one. */
  ENEMY_TYPE_KILLS,
  /** Has finished the campaign named by the first parameter. */
  FINISHED_CAMPAIGN,
  /**
   * Has finished the level "campaign-level" named by the first parameter ("" for any level). Any
   * further parameters form a postfix condition on its best outcome: LevelStat names, numbers,
   * StackOperation names and Condition names, e.g. "NUM_WINS", "2", "GREATER_OR_EQUAL".
   */
  FINISHED_LEVEL,
  /** Has a total score of at least the first parameter. */
  GLOBAL_SCORE,
  /** Has killed at least the first parameter of enemies in all. */
  KILL_COUNT,
  /** Has lost at least the first parameter of lives in all. */
  LIVES_LOST,
  /** Has a score of at least the first parameter in the current level. */
  LOCAL_SCORE,
  /** Has reached a multiplier of at least the first parameter. */
  MULTIPLIER,
  /** Has the upgrade named by the first parameter. */
  UPGRADE,
  /** Has won at least the first parameter of levels. */
  WON_LEVELS;

  public final Rule create(Object[] params) {
    switch (this) {
      case ACHIEVEMENT:
        return new AchievementCondition(params);
      case CASH_GATHERED:
        return new CashGatheredCondition(params);
      case ENEMY_SCORE:
        return new EnemyScoreCondition(params);
      case ENEMY_TYPE_KILLS:
        return new EnemyTypeKillsCondition(params);
      case FINISHED_CAMPAIGN:
        return new FinishedCampaignCondition(params);
      case FINISHED_LEVEL:
        for (int i = 1; i < params.length; i++) {
          params[i] = operation((String) params[i]);
        }
        return new FinishedLevelCondition(params);
      case GLOBAL_SCORE:
        return new GlobalScoreCondition(params);
      case KILL_COUNT:
        return new KillCountCondition(params);
      case LIVES_LOST:
        return new LivesLostCondition(params);
      case LOCAL_SCORE:
        return new LocalScoreCondition(params);
      case MULTIPLIER:
        return new MultiplierCondition(params);
      case UPGRADE:
        return new UpgradeCondition(params);
      default:
        return new WonLevelsCondition(params);
    }
  }

  /**
   * One step of a level outcome condition, as PlayerProfile.matchesLevelOutcome reads it.
   */
  private static Object operation(String token) {
    for (LevelStat stat : LevelStat.values()) {
      if (stat.name().equals(token)) return stat;
    }
    for (StackOperation operation : StackOperation.values()) {
      if (operation.name().equals(token)) return operation;
    }
    for (Condition condition : Condition.values()) {
      if (condition.name().equals(token)) return condition;
    }
    return Long.valueOf(token);
  }
}
